/*
 * Gives every RecyclerView item the same space on all four sides, so neighbouring items end up
 * separated evenly like a grid.
 */
package br.ind.scenario.embrace2.tela.dispositivo.tv.apps;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Item decoration para simular um grid
 */
public class AppItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public AppItemDecoration(int dimenRes, DisplayMetrics displayMetrics) {
        // The argument is used as a dp count, not a resource id, and is halved because two
        // neighbours each add their half; e.g. 16 dp at density 2 gives 32 px, so 16 px per side.
        space = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dimenRes, displayMetrics) / 2.0f);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.set(space, space, space, space);
    }
}
