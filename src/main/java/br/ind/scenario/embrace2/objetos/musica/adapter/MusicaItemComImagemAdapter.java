/*
 * Shows a flat list of ItemComImagem rows with title, description, image, an optional 1-based
 * position number and a next-level arrow. The list given to the constructor is stored by
 * reference, so addItens and setItens change the caller's list, and getItemComImagemList returns
 * that same live list. A row click stores the item as the current selection, calls the
 * ItemComImagemClickListener and then shows the row's selection overlay.
 */
package br.ind.scenario.embrace2.objetos.musica.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.objetos.musica.modelos.ItemComImagem;
import br.ind.scenario.embrace2.suporte.Suporte;

import java.util.List;

public class MusicaItemComImagemAdapter extends RecyclerView.Adapter<MusicaItemComImagemAdapter.ItemComImagemHolder> {

    private List<ItemComImagem> mItemComImagemList;
    private ItemComImagemClickListener mClickListener;
    private Context mContext;
    /**
     * When true, each row shows its number and the photo sits directly after it. When false, the
     * number is hidden and the photo gets a 30 dp start margin.
     */
    private boolean mMostrarPosicao;
    /**
     * Null until the first click, and not reset by setItens or addItens.
     */
    private ItemComImagem mItemComImagemSelecionado;

    public MusicaItemComImagemAdapter(List<ItemComImagem> itemComImagemList,
                                      ItemComImagemClickListener clickListener,
                                      Context context,
                                      boolean mostrarPosicao) {

        mItemComImagemList = itemComImagemList;
        mClickListener = clickListener;
        mContext = context;
        mMostrarPosicao = mostrarPosicao;
    }

    @Override
    public ItemComImagemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_musica_com_imagem, parent, false);
        return new ItemComImagemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemComImagemHolder holder, int position) {

        ItemComImagem itemComImagem = mItemComImagemList.get(position);

        // define os textos
        holder.titulo.setText(itemComImagem.getTitulo());
        holder.subtitulo.setText(itemComImagem.getDescricao());
        // Numbers are 1-based, so the row at position 0 shows 1; String.format uses the default
        // locale for the digits.
        holder.posicao.setText(String.format("%d", position + 1));

        holder.selecionar.setVisibility(itemComImagem.isTemProximo() ? View.VISIBLE : View.GONE);
        holder.posicao.setVisibility(mMostrarPosicao ? View.VISIBLE : View.GONE);
        // Cleared on every bind because a recycled row may still show the overlay from an earlier
        // click.
        holder.clSelected.setVisibility(View.GONE);

        // Both margins are recomputed on each bind so a recycled row matches its new item. An item
        // with the arrow gives 15 dp, otherwise 30 dp. Showing the position number gives 0 dp,
        // otherwise 30 dp.
        ConstraintSet set = new ConstraintSet();
        ConstraintLayout clPrincipal = (ConstraintLayout) holder.itemView;
        set.clone(clPrincipal);
        set.connect(R.id.llDados, ConstraintSet.END,
                R.id.ivSelecionar, ConstraintSet.START,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, itemComImagem.isTemProximo() ? 15 : 30, mContext.getResources().getDisplayMetrics()));
        set.connect(R.id.ivFoto, ConstraintSet.START,
                R.id.tvPosicao, ConstraintSet.END,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mMostrarPosicao ? 0 : 30, mContext.getResources().getDisplayMetrics()));
        set.applyTo(clPrincipal);

        // define a imagem
        Suporte.carregarImageGlideWithURL(mContext, itemComImagem.getImagem(), holder.foto,
                null);
    }

    @Override
    public int getItemCount() {
        return mItemComImagemList.size();
    }

    public void addItens(List<ItemComImagem> itens) {

        mItemComImagemList.addAll(itens);
        // notifyDataSetChanged redraws every row, including rows that were already shown.
        notifyDataSetChanged();
    }

    public void setItens(List<ItemComImagem> itens) {

        // Clearing before adding makes the adapter show exactly the new items.
        mItemComImagemList.clear();
        addItens(itens);
    }

    public List<ItemComImagem> getItemComImagemList() {
        return mItemComImagemList;
    }

    public ItemComImagem getItemComImagemSelecionado() {
        return mItemComImagemSelecionado;
    }

    class ItemComImagemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView titulo;
        final TextView subtitulo;
        final ImageView foto;
        final ImageView selecionar;
        final TextView posicao;
        final ConstraintLayout clSelected;

        ItemComImagemHolder(View itemView) {
            super(itemView);

            titulo = itemView.findViewById(R.id.tvTitulo);
            subtitulo = itemView.findViewById(R.id.tvSubtitulo);
            foto = itemView.findViewById(R.id.ivFoto);
            selecionar = itemView.findViewById(R.id.ivSelecionar);
            posicao = itemView.findViewById(R.id.tvPosicao);
            clSelected = itemView.findViewById(R.id.clSelected);

            // animação texto suporte
            Suporte.getInstancia().fazAnimacaoTexto(titulo);
            Suporte.getInstancia().fazAnimacaoTexto(subtitulo);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            int posicaoAdapter = getAdapterPosition();
            if (posicaoAdapter == RecyclerView.NO_POSITION) {
                return;
            }
            // The position was checked against NO_POSITION above, so it indexes the live list.
            ItemComImagem itemComImagem = mItemComImagemList.get(posicaoAdapter);

            // armazena o item selecionado
            mItemComImagemSelecionado = itemComImagem;

            mClickListener.onItemClick(itemComImagem);
            clSelected.setVisibility(View.VISIBLE);
        }
    }
}
