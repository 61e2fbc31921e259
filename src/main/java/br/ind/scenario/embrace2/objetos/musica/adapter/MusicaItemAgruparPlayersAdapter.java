/*
 * Lists players for grouping, each row showing a title and a check icon that appears when the item
 * reports itself as grouped. Rows are inflated with the context passed in, and the list is final
 * with no setter, so the adapter reads the list it was given for its whole life. A tap on a row
 * sends the item at the row's current position to the ItemAgruparPlayersClickListener. It then
 * plays a fade animation on the row's click area.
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
import br.ind.scenario.embrace2.objetos.musica.modelos.ItemTemplateListaAgruparPlayers;
import br.ind.scenario.embrace2.suporte.Suporte;

import java.util.List;

public class MusicaItemAgruparPlayersAdapter extends RecyclerView.Adapter<MusicaItemAgruparPlayersAdapter.ItemSemImagemHolder> {

    /*
    ---------------------------------------------------------------
                                 Atributos
    ---------------------------------------------------------------
    */

    private final List<ItemTemplateListaAgruparPlayers> mItemList;
    private final ItemAgruparPlayersClickListener mClickListener;
    private final Context mContext;

    /*
    ---------------------------------------------------------------
                               Construtores
    ---------------------------------------------------------------
    */

    public MusicaItemAgruparPlayersAdapter(List<ItemTemplateListaAgruparPlayers> itemList, ItemAgruparPlayersClickListener clickListener, Context context) {
        // Stored as given; the row count, binding and click lookups all index into this list.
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
        // Inflates with the adapter's stored context rather than the parent's; attachToRoot is
        // false because RecyclerView adds the row itself, and viewType is not used since every row
        // shares one layout.
        View view = inflater.inflate(R.layout.item_musica_associar, parent, false);

        return new ItemSemImagemHolder(view);
    }

    /**
     * Sets the title and the icon visibility on every bind, so a recycled row never keeps a
     * previous player's check; INVISIBLE keeps the icon's space reserved in the layout, unlike
     * GONE.
     */
    @Override
    public void onBindViewHolder(@NonNull ItemSemImagemHolder holder, final int position) {
        // Obtém o item da posição
        final ItemTemplateListaAgruparPlayers item = mItemList.get(position);

        // Coloca o título
        holder.titulo.setText(item.getTitulo());

        // Mostra o ícone de selecionado se o player estiver agrupado
        holder.selecionado.setVisibility(item.isAgrupado() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Reads the final list's live size, so items the caller adds or removes count once
     * RecyclerView asks again.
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
         * Looks up the three views once per inflated row and hands the title view to Suporte's
         * text animation helper at creation, not on each bind.
         */
        ItemSemImagemHolder(View itemView) {
            super(itemView);

            // Define os componentes
            titulo = itemView.findViewById(R.id.tvTitulo);
            selecionado = itemView.findViewById(R.id.ivSelecionado);
            clClick = itemView.findViewById(R.id.clClick);

            // Faz a animação do texto
            Suporte.getInstancia().fazAnimacaoTexto(titulo);

            // The whole row is the tap target, while the animation below plays only on clClick.
            itemView.setOnClickListener(this);
        }

        /**
         * Looks up the item by the row's current adapter position at tap time, then reports it
         * before starting the animation.
         */
        @Override
        public void onClick(View v) {
            // Notifica o clique no item
            mClickListener.onItemClick(mItemList.get(getAdapterPosition()));

            // Anima o click
            animar();
        }

        // Método interno
        private void animar() {
            // Anima o click
            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.anim_hide_fonte);
            // Each tap loads a fresh Animation from the resource and starts it on the click area,
            // replacing any animation still running there.
            clClick.startAnimation(anim);
        }
    }
}
