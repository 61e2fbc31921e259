/*
 * A LinearLayout that keeps a list of ViewObserver callbacks and calls onViewChange on each one,
 * in the order they were added, when notifyViewObservers runs. Nothing in this class calls
 * notifyViewObservers, so the owner decides when a change is announced.
 */
package br.ind.scenario.embrace2.componentes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class LinearLayoutObservableView extends LinearLayout implements ObservableViewInterface {

    /**
     * Because this is an ArrayList, an observer added twice is called twice, and remove drops one
     * occurrence.
     */
    private final List<ViewObserver> viewObserverList = new ArrayList<>();

    public LinearLayoutObservableView(Context context) {
        super(context);
    }

    public LinearLayoutObservableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayoutObservableView(Context context,
                                        AttributeSet attrs,
                                        int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void addViewObserver(ViewObserver o) {
        viewObserverList.add(o);
    }

    @Override
    public void removeViewObserver(ViewObserver o) {
        viewObserverList.remove(o);
    }

    @Override
    public void notifyViewObservers() {
        // An observer that adds or removes observers inside onViewChange makes this for-each loop
        // throw ConcurrentModificationException.
        for (ViewObserver o : viewObserverList) {
            o.onViewChange();
        }
    }

}
