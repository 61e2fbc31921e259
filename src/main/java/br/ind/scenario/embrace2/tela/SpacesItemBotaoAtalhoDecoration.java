package br.ind.scenario.embrace2.tela;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing between the buttons of a horizontal shortcut row: every item but the first is moved
 * right by the given number of pixels, so the row has no gap before its first or after its last
 * button.
 */
public class SpacesItemBotaoAtalhoDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    /**
     * @param space gap between two neighbouring items, in pixels.
     */
    public SpacesItemBotaoAtalhoDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION (an item being removed) is treated like any later item.
        outRect.set(position == 0 ? 0 : space, 0, 0, 0);
    }
}
