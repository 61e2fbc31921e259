/*
 * Shows a flat list of ItemSemImagem rows with title, description and a next-level arrow, but no
 * image. Like the image adapter, it keeps the constructor's list by reference and lets addItens
 * and setItens change that list in place. A click passes the item to the
 * ItemSemImagemClickListener and shows the row's selection overlay until the row is bound again.
 * It keeps no record of which item was selected.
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
import br.ind.scenario.embrace2.objetos.musica.modelos.ItemSemImagem;
import br.ind.scenario.embrace2.suporte.Suporte;

import java.util.List;

public class MusicaItemSemImagemAdapter extends RecyclerView.Adapter<MusicaItemSemImagemAdapter.ItemSemImagemHolder> {

    private List<ItemSemImagem> mItemSemImagemList;
    private ItemSemImagemClickListener mClickListener;
    private Context mContext;

    public MusicaItemSemImagemAdapter(List<ItemSemImagem> itemSemImagemList, ItemSemImagemClickListener clickListener, Context context) {
        mItemSemImagemList = itemSemImagemList;
        mClickListener = clickListener;
        mContext = context;
    }

    @Override
    public ItemSemImagemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_musica_sem_imagem, parent, false);
        return new ItemSemImagemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemSemImagemHolder holder, int position) {

        ItemSemImagem itemSemImagem = mItemSemImagemList.get(position);

        // define os textos
        holder.titulo.setText(itemSemImagem.getTitulo());
        holder.subtitulo.setText(itemSemImagem.getDescricao());

        // The arrow is shown only for items with a next level. The overlay is reset on each bind
        // because rows are recycled.
        holder.selecionar.setVisibility(itemSemImagem.isTemProximo() ? View.VISIBLE : View.GONE);
        holder.clSelected.setVisibility(View.GONE);

        // The text block ends 15 dp before the arrow when the arrow shows and 30 dp before it
        // otherwise. The constraint is rebuilt on each bind so a reused row loses its old margin.
        ConstraintSet set = new ConstraintSet();
        ConstraintLayout clPrincipal = (ConstraintLayout) holder.itemView;
        set.clone(clPrincipal);
        set.connect(R.id.llDados, ConstraintSet.END,
                R.id.ivSelecionar, ConstraintSet.START,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, itemSemImagem.isTemProximo() ? 15 : 30, mContext.getResources().getDisplayMetrics()));
        set.applyTo(clPrincipal);
    }

    @Override
    public int getItemCount() {
        return mItemSemImagemList.size();
    }

    /**
     * Appends to the shared list and redraws every row.
     */
    public void addItens(List<ItemSemImagem> itens) {

        mItemSemImagemList.addAll(itens);
        notifyDataSetChanged();
    }

    public void setItens(List<ItemSemImagem> itens) {

        // Replaces the content: the list is cleared, then addItens adds the new items and
        // notifies.
        mItemSemImagemList.clear();
        addItens(itens);
    }

    public List<ItemSemImagem> getItemSemImagemList() {
        return mItemSemImagemList;
    }

    class ItemSemImagemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView titulo;
        final TextView subtitulo;
        final ImageView selecionar;
        final ConstraintLayout clSelected;

        ItemSemImagemHolder(View itemView) {
            super(itemView);

            titulo = itemView.findViewById(R.id.tvTitulo);
            subtitulo = itemView.findViewById(R.id.tvSubtitulo);
            selecionar = itemView.findViewById(R.id.ivSelecionar);
            clSelected = itemView.findViewById(R.id.clSelected);

            // animação texto suporte
            Suporte.getInstancia().fazAnimacaoTexto(titulo);
            Suporte.getInstancia().fazAnimacaoTexto(subtitulo);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            int posicao = getAdapterPosition();
            // Clicks on a row with no adapter position are ignored.
            if (posicao == RecyclerView.NO_POSITION) {
                return;
            }
            mClickListener.onItemClick(mItemSemImagemList.get(posicao));
            clSelected.setVisibility(View.VISIBLE);
        }
    }
}
