/*
 * A horizontal scroll view that centres its single child when the child fits, and drops the
 * centring when the child is wider, so scrolling starts at the child's left edge.
 */
package br.ind.scenario.embrace2.componentes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

public class HorizontalCenterScrollView extends HorizontalScrollView {
    public HorizontalCenterScrollView(Context context) {
        super(context);
    }

    public HorizontalCenterScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalCenterScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HorizontalCenterScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View child = getChildAt(0);
        if (child == null) return;

        // HorizontalScrollView gives its children FrameLayout params, which is what makes this
        // cast hold.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) child.getLayoutParams();
        int newGravity;
        // Example: a 1080 px wide view with an 800 px child centres the child. With a 1500 px
        // child the gravity becomes TOP, which has no horizontal centring.
        if (getMeasuredWidth() >= child.getMeasuredWidth())
            newGravity = Gravity.CENTER_HORIZONTAL;
        else
            newGravity = Gravity.TOP;

        params.gravity = newGravity;
        child.setLayoutParams(params);
    }
}
