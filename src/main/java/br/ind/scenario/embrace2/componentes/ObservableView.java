/*
 * A plain View that acts as an observable: callers register ViewObserver objects, and
 * notifyViewObservers calls onViewChange on each one in insertion order. The class never notifies
 * on its own.
 */
package br.ind.scenario.embrace2.componentes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ObservableView extends View implements ObservableViewInterface {

    /**
     * Duplicates are kept, and remove takes out only the first match.
     */
    private final List<ViewObserver> viewObserverList = new ArrayList<>();

    public ObservableView(Context context) {
        super(context);
    }

    public ObservableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableView(Context context,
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
        // Observers must not add or remove observers during this loop, or the iterator throws
        // ConcurrentModificationException.
        for (ViewObserver o : viewObserverList) {
            o.onViewChange();
        }
    }

}
