package br.ind.scenario.embrace2.biblioteca.stickheadergrid;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter split into sections. Each section is laid out as its header followed by
 * its items, so with item counts 2 and 3 the positions are: 0 header of section 0, 1-2 its
 * items, 3 header of section 1, 4-6 its items. Subclasses give the sections and their item
 * counts, and create and bind the header and item holders; StickyHeaderGridLayoutManager makes
 * the headers span the row and keeps the current section's header at the top.
 */
public abstract class StickyHeaderGridAdapter extends RecyclerView.Adapter<StickyHeaderGridAdapter.ViewHolder> {

    static final int TIPO_HEADER = 0;
    static final int TIPO_ITEM = 1;

    /**
     * Holder for any row of this adapter.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for a section header.
     */
    public static class HeaderViewHolder extends ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for an item of a section.
     */
    public static class ItemViewHolder extends ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public abstract int getSectionCount();

    public abstract int getSectionItemCount(int section);

    public abstract HeaderViewHolder onCreateHeaderViewHolder(@NonNull ViewGroup parent, int viewType);

    public abstract ItemViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType);

    public abstract void onBindHeaderViewHolder(@NonNull HeaderViewHolder viewHolder, int section);

    /**
     * position is the item's index inside its section.
     */
    public abstract void onBindItemViewHolder(@NonNull ItemViewHolder viewHolder, int section, int position);

    @Override
    public int getItemCount() {
        int total = 0;
        for (int secao = 0; secao < getSectionCount(); secao++) {
            total += 1 + getSectionItemCount(secao);
        }
        return total;
    }

    /**
     * Section that holds the adapter position, or -1 when it is outside every section.
     */
    public int getAdapterPositionSection(int position) {
        int inicio = 0;
        for (int secao = 0; secao < getSectionCount(); secao++) {
            int fim = inicio + 1 + getSectionItemCount(secao);
            if (position >= inicio && position < fim) {
                return secao;
            }
            inicio = fim;
        }
        return -1;
    }

    /**
     * Index inside the section of the item at the adapter position; -1 for the header itself.
     */
    public int getItemSectionOffset(int section, int position) {
        return position - getSectionHeaderPosition(section) - 1;
    }

    /** Adapter position of the section's header. */
    int getSectionHeaderPosition(int section) {
        int posicao = 0;
        for (int secao = 0; secao < section; secao++) {
            posicao += 1 + getSectionItemCount(secao);
        }
        return posicao;
    }

    boolean isHeader(int position) {
        int section = getAdapterPositionSection(position);
        return section >= 0 && getSectionHeaderPosition(section) == position;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? TIPO_HEADER : TIPO_ITEM;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TIPO_HEADER) {
            return onCreateHeaderViewHolder(parent, viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        int section = getAdapterPositionSection(position);
        if (holder instanceof HeaderViewHolder) {
            onBindHeaderViewHolder((HeaderViewHolder) holder, section);
        } else {
            onBindItemViewHolder((ItemViewHolder) holder, section, getItemSectionOffset(section, position));
        }
    }
}
