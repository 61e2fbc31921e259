/*
 * Lists accounts to choose from, each row showing the account title and a check icon when the
 * account reports itself selected. A tap sends the ItemConta at the row's current position to the
 * ItemContaClickListener and then fades the row's click area. Taps on a row with no valid position
 * are dropped. setItemList replaces the list and asks RecyclerView to rebind every row, so the
 * count, binding and clicks all move to the new list together.
 */
package br.ind.scenario.embrace2.objetos.musica.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.objetos.musica.modelos.ItemConta;
import br.ind.scenario.embrace2.suporte.Suporte;

import java.util.List;

public class MusicaItemAssociarContaAdapter extends RecyclerView.Adapter<MusicaItemAssociarContaAdapter.ItemSemImagemHolder> {

    /*
    ---------------------------------------------------------------
                                 Atributos
    ---------------------------------------------------------------
    */

    private List<ItemConta> mItemList;
    /**
     * Receives the tapped ItemConta; called only from the holder's onClick after the position
     * check passes.
     */
    private ItemContaClickListener mClickListener;
    private Context mContext;

    /*
    ---------------------------------------------------------------
                               Construtores
    ---------------------------------------------------------------
    */

    public MusicaItemAssociarContaAdapter(List<ItemConta> itemList, ItemContaClickListener clickListener, Context context) {
        // Stored as given; setItemList can later replace it, and every reader uses whichever list
        // is current.
        mItemList = itemList;
        mClickListener = clickListener;
        mContext = context;
    }

    /*
     ---------------------------------------------------------------
                                 Métodos
     ---------------------------------------------------------------
     */

    @Override
    public @NonNull ItemSemImagemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Obtém o inflater e infla o layout
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Uses the adapter's stored context with attachToRoot false because RecyclerView adds the
        // row itself; viewType is not used since all rows share one layout.
        View view = inflater.inflate(R.layout.item_musica_associar, parent, false);

        return new ItemSemImagemHolder(view);
    }

    /**
     * Sets both the title and the check visibility on every bind, so a recycled row never shows a
     * previous account's check; INVISIBLE keeps the icon's space, unlike GONE.
     */
    @Override
    public void onBindViewHolder(@NonNull ItemSemImagemHolder holder, final int position) {
        // Obtém o item da posição
        final ItemConta item = mItemList.get(position);

        // Coloca o título
        holder.titulo.setText(item.getTitulo());

        // Mostra o ícone de selecionado se a conta estiver selecionada
        holder.selecionado.setVisibility(item.isSelecionado() ? View.VISIBLE : View.INVISIBLE);
    }

    // Atualiza a lista de contas
    public void setItemList(List<ItemConta> itemList) {
        // Coloca como atributo
        mItemList = itemList;

        // Notifica a atualização
        notifyDataSetChanged();
    }

    /**
     * Reads whichever list setItemList stored last, or the constructor's list if it was never
     * called; that list must not be null.
     */
    @Override
    public int getItemCount() { return mItemList.size(); }

    /*
    ---------------------------------------------------------------
                                 Internas
    ---------------------------------------------------------------
    */

    // Holder
    class ItemSemImagemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        // Atributos
        final TextView titulo;
        final ImageView selecionado;
        final ConstraintLayout clClick;

        /**
         * Looks up the views once per inflated row, hands the title to Suporte's text animation
         * helper at creation only, and makes the whole row the tap target.
         */
        ItemSemImagemHolder(View itemView) {
            super(itemView);

            // Define os componentes
            titulo = itemView.findViewById(R.id.tvTitulo);
            selecionado = itemView.findViewById(R.id.ivSelecionado);
            clClick = itemView.findViewById(R.id.clClick);

            // Faz a animação do texto
            Suporte.getInstancia().fazAnimacaoTexto(titulo);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Notifica o clique no item
            int posicao = getAdapterPosition();
            // NO_POSITION (-1) occurs when a row is tapped while being removed or before a pending
            // change, such as setItemList's notifyDataSetChanged, is laid out; returning avoids
            // get(-1) and also skips the animation.
            if (posicao == RecyclerView.NO_POSITION) return;
            // Reads mItemList at tap time, so after setItemList the tap resolves against the new
            // list.
            mClickListener.onItemClick(mItemList.get(posicao));

            // Anima o click
            animar();
        }

        // Método interno
        private void animar() {
            // Anima o click
            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.anim_hide_fonte);
            // Each tap loads a new Animation from the resource and starts it on the click area,
            // replacing any animation still running there.
            clClick.startAnimation(anim);
        }
    }
}
