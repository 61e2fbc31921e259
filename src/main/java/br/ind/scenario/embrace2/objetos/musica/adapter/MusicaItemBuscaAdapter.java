/*
 * Builds a sectioned, sticky-header search result list from one TemplateBuscarTodos. The
 * constructor copies its artist, track, album and playlist groups, in that order, into
 * mItemTemplateBuscarTodosList, and skips any group that is null or has a null item list. Every
 * section index used by the count, bind and click methods is an index into that list, so the
 * sections shift when groups are skipped. Header rows show the group title and pass the group's
 * command to the ItemBuscaClickListener on click. Item rows show title, description and image, and
 * pass the clicked ItemComImagem to the same listener.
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
import br.ind.scenario.embrace2.biblioteca.stickheadergrid.StickyHeaderGridAdapter;
import br.ind.scenario.embrace2.objetos.musica.modelos.ItemComImagem;
import br.ind.scenario.embrace2.objetos.musica.modelos.ItemTemplateBuscarTodos;
import br.ind.scenario.embrace2.objetos.musica.modelos.TemplateBuscarTodos;
import br.ind.scenario.embrace2.suporte.Suporte;

import java.util.ArrayList;
import java.util.List;

public class MusicaItemBuscaAdapter extends StickyHeaderGridAdapter {

    private ItemBuscaClickListener mClickListener;
    /**
     * Holds only the groups that passed the constructor's checks, and section N is element N; with
     * artist and album missing, section 0 is tracks and section 1 is playlists.
     */
    private List<ItemTemplateBuscarTodos> mItemTemplateBuscarTodosList;
    private Context mContext;
    /**
     * Kept unfiltered, so getTemplateBuscarTodos returns every group, including those left out of
     * the sections.
     */
    private TemplateBuscarTodos mTemplateBuscarTodos;

    public MusicaItemBuscaAdapter(
            TemplateBuscarTodos templateBuscarTodos,
            ItemBuscaClickListener clickListener,
            Context context) {

        mTemplateBuscarTodos = templateBuscarTodos;
        mItemTemplateBuscarTodosList = new ArrayList<>();

        // A group is added only when both it and its item list are non-null; an empty but non-null
        // list still becomes a section with zero item rows.
        if (templateBuscarTodos.getItemTemplateBuscarTodosArtista() != null && templateBuscarTodos.getItemTemplateBuscarTodosArtista().getItens() != null) {
            mItemTemplateBuscarTodosList.add(templateBuscarTodos.getItemTemplateBuscarTodosArtista());
        }
        if (templateBuscarTodos.getItemTemplateBuscarTodasTrack() != null && templateBuscarTodos.getItemTemplateBuscarTodasTrack().getItens() != null) {
            mItemTemplateBuscarTodosList.add(templateBuscarTodos.getItemTemplateBuscarTodasTrack());
        }
        if (templateBuscarTodos.getItemTemplateBuscarTodosAlbum() != null && templateBuscarTodos.getItemTemplateBuscarTodosAlbum().getItens() != null) {
            mItemTemplateBuscarTodosList.add(templateBuscarTodos.getItemTemplateBuscarTodosAlbum());
        }
        if (templateBuscarTodos.getItemTemplateBuscarTodasPlaylist() != null && templateBuscarTodos.getItemTemplateBuscarTodasPlaylist().getItens() != null) {
            mItemTemplateBuscarTodosList.add(templateBuscarTodos.getItemTemplateBuscarTodasPlaylist());
        }
        mClickListener = clickListener;
        mContext = context;
    }

    @Override
    public int getSectionCount() {
        return mItemTemplateBuscarTodosList.size();
    }

    @Override
    public int getSectionItemCount(int section) {
        ItemTemplateBuscarTodos item = mItemTemplateBuscarTodosList.get(section);
        // Returns 0 for a null item list instead of failing on size().
        return item.getItens() != null ? item.getItens().size() : 0;
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Every header uses the same layout, so viewType is ignored here and also when item rows
        // are created.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_musica_secao_busca, parent, false);
        return new MusicaItemBuscaAdapter.SecaoViewHolder(view);
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_musica_com_imagem, parent, false);
        return new MusicaItemBuscaAdapter.ItemComImagemHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(@NonNull HeaderViewHolder viewholder, int section) {

        MusicaItemBuscaAdapter.SecaoViewHolder headerViewHolder = (MusicaItemBuscaAdapter.SecaoViewHolder) viewholder;
        // Section indices from the base adapter match positions in the filtered list, not fixed
        // group types.
        String titulo = mItemTemplateBuscarTodosList.get(section).getTitulo();
        headerViewHolder.titulo.setText(titulo);
    }

    public TemplateBuscarTodos getTemplateBuscarTodos() {
        return mTemplateBuscarTodos;
    }

    @Override
    public void onBindItemViewHolder(@NonNull ItemViewHolder viewholder, int section, int position) {

        MusicaItemBuscaAdapter.ItemComImagemHolder itemViewHolder = (MusicaItemBuscaAdapter.ItemComImagemHolder) viewholder;

        ItemTemplateBuscarTodos item = mItemTemplateBuscarTodosList.get(section);
        // Nothing is bound when the group has no item list.
        if (item.getItens() == null) return;

        // position is the row's index inside its section and is used directly on that group's item
        // list.
        ItemComImagem itemComImagem = item.getItens().get(position);

        // define o texto
        itemViewHolder.titulo.setText(itemComImagem.getTitulo());
        itemViewHolder.subtitulo.setText(itemComImagem.getDescricao());

        // The arrow appears only for items with a next level. The selection overlay is hidden on
        // every bind because a recycled row may still show it from an earlier click.
        itemViewHolder.selecionar.setVisibility(itemComImagem.isTemProximo() ? View.VISIBLE : View.GONE);
        itemViewHolder.clSelected.setVisibility(View.GONE);

        // Constraints are rebuilt on each bind so a recycled row does not keep the previous item's
        // margin. The text block ends 15 dp before the arrow when the arrow shows and 30 dp before
        // it otherwise. At density 2.0 that is 30 or 60 px; the int cast truncates fractions, so
        // 22.5 px becomes 22.
        ConstraintSet set = new ConstraintSet();
        ConstraintLayout clPrincipal = (ConstraintLayout) itemViewHolder.itemView;
        set.clone(clPrincipal);
        set.connect(R.id.llDados, ConstraintSet.END,
                R.id.ivSelecionar, ConstraintSet.START,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, itemComImagem.isTemProximo() ? 15 : 30, mContext.getResources().getDisplayMetrics()));
        set.applyTo(clPrincipal);

        // define a imagem
        Suporte.carregarImageGlideWithURL(mContext, itemComImagem.getImagem(), itemViewHolder.foto,
                null);
    }

    /**
     * Header row for one group; a click forwards the group's command when the group has one.
     */
    class SecaoViewHolder extends HeaderViewHolder implements View.OnClickListener {

        TextView titulo;

        SecaoViewHolder(View itemView) {
            super(itemView);

            titulo = itemView.findViewById(R.id.tvTitulo);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            int posicao = getAdapterPosition();
            // NO_POSITION means the row has no current adapter position, so the click is dropped.
            if (posicao == RecyclerView.NO_POSITION) return;
            int section = getAdapterPositionSection(posicao);
            String comando = mItemTemplateBuscarTodosList.get(section).getComando();
            // A group without a command gives a header that can be clicked but does nothing.
            if (comando != null) mClickListener.onSecaoClick(comando);
        }
    }

    class ItemComImagemHolder extends ItemViewHolder implements View.OnClickListener {

        final TextView titulo;
        final TextView subtitulo;
        final ImageView foto;
        final ImageView selecionar;
        final ConstraintLayout clSelected;

        ItemComImagemHolder(View itemView) {
            super(itemView);

            titulo = itemView.findViewById(R.id.tvTitulo);
            subtitulo = itemView.findViewById(R.id.tvSubtitulo);
            foto = itemView.findViewById(R.id.ivFoto);
            selecionar = itemView.findViewById(R.id.ivSelecionar);
            clSelected = itemView.findViewById(R.id.clSelected);

            itemView.setOnClickListener(this);

            // animação texto suporte
            Suporte.getInstancia().fazAnimacaoTexto(titulo);
            Suporte.getInstancia().fazAnimacaoTexto(subtitulo);

            // The photo's start margin does not depend on the item, so it is set once here, 30 dp
            // after the position label, instead of on every bind.
            ConstraintSet set = new ConstraintSet();
            ConstraintLayout clPrincipal = (ConstraintLayout) itemView;
            set.clone(clPrincipal);
            set.connect(R.id.ivFoto, ConstraintSet.START, R.id.tvPosicao, ConstraintSet.END,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, mContext.getResources().getDisplayMetrics()));
            set.applyTo(clPrincipal);
        }

        @Override
        public void onClick(View v) {

            int posicao = getAdapterPosition();
            if (posicao == RecyclerView.NO_POSITION) return;
            int section = getAdapterPositionSection(posicao);
            // The flat adapter position is split into the section index and the offset inside that
            // section, and the offset indexes the group's item list.
            int position = getItemSectionOffset(section, posicao);
            ItemTemplateBuscarTodos item = mItemTemplateBuscarTodosList.get(section);
            if (item.getItens() == null) return;

            mClickListener.onItemClick(item.getItens().get(position));
            // The overlay is shown after the listener runs and stays until the row is bound again.
            clSelected.setVisibility(View.VISIBLE);
        }
    }
}
