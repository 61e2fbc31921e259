package br.ind.scenario.embrace2.biblioteca.stickheadergrid;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical grid for a StickyHeaderGridAdapter: items fill spanCount columns and each section
 * header takes a whole row, so every section starts on a new row. Headers scroll with their
 * items.
 */
public class StickyHeaderGridLayoutManager extends GridLayoutManager {

    private StickyHeaderGridAdapter adapter;

    public StickyHeaderGridLayoutManager(int spanCount) {
        // GridLayoutManager does not use the context.
        super(null, spanCount);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter != null && adapter.isHeader(position) ? getSpanCount() : 1;
            }
        });
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // The adapter may have been set before this layout manager.
        guardarAdapter(view.getAdapter());
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        guardarAdapter(newAdapter);
    }

    private void guardarAdapter(RecyclerView.Adapter<?> novo) {
        adapter = novo instanceof StickyHeaderGridAdapter ? (StickyHeaderGridAdapter) novo : null;
    }
}
