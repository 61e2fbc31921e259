package br.ind.scenario.embrace2.biblioteca.componentes;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

/**
 * List adapter split into sections, for AmazingListView. Subclasses give each row through
 * getAmazingView and the sections through SectionIndexer. Every row is then bound with a flag
 * telling whether it opens its section, and the list asks configurePinnedHeader to fill the
 * header pinned at its top. When the last row is shown, onNextPageRequested asks for the next
 * page.
 */
public abstract class AmazingAdapter extends BaseAdapter implements SectionIndexer {

    /** No header is pinned: the list is empty or the position has no section. */
    public static final int PINNED_HEADER_GONE = 0;
    /** The header is pinned at the top of the list. */
    public static final int PINNED_HEADER_VISIBLE = 1;
    /** The first row is the last of its section, so the next header pushes the pinned one up. */
    public static final int PINNED_HEADER_PUSHED_UP = 2;

    /** Last page asked through onNextPageRequested; the first page is the one already loaded. */
    private int pagina = 1;
    /** Row count when the last page was asked, so one end of the list asks only once. */
    private int totalNoUltimoPedido = -1;

    /**
     * Builds the row view. convertView is a recycled row or null.
     */
    public abstract View getAmazingView(int position, View convertView, ViewGroup parent);

    /**
     * Shows or hides the section header inside the row. displaySectionHeader is true for the
     * first row of a section.
     */
    protected abstract void bindSectionHeader(View view, int position, boolean displaySectionHeader);

    /**
     * Fills the pinned header for the section of position. alpha goes from 0 to 255 and drops
     * while the header is pushed up by the next one.
     */
    public abstract void configurePinnedHeader(View header, int position, int alpha);

    /**
     * Called once each time the list reaches its last row, with the number of the page wanted
     * (2 for the first call).
     */
    protected abstract void onNextPageRequested(int page);

    @Override
    public abstract String[] getSections();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View res = getAmazingView(position, convertView, parent);

        // A row opens its section when it is the section's first position.
        int section = getSectionForPosition(position);
        bindSectionHeader(res, position, section >= 0 && getPositionForSection(section) == position);

        if (position == getCount() - 1 && getCount() != totalNoUltimoPedido) {
            totalNoUltimoPedido = getCount();
            pagina++;
            onNextPageRequested(pagina);
        }

        return res;
    }

    /**
     * Pinned header state for the first visible position.
     */
    public int getPinnedHeaderState(int position) {
        if (position < 0 || getCount() == 0) {
            return PINNED_HEADER_GONE;
        }

        int section = getSectionForPosition(position);
        if (section < 0) {
            return PINNED_HEADER_GONE;
        }

        // The next section starting right after this row means its header is about to reach
        // the top.
        int proximaSecao = getPositionForSection(section + 1);
        if (proximaSecao == position + 1) {
            return PINNED_HEADER_PUSHED_UP;
        }

        return PINNED_HEADER_VISIBLE;
    }
}
