/*
 * An image view that keeps its own list of observers and calls each one's onViewChange when
 * notifyViewObservers is invoked. Nothing inside the class triggers that call, so whoever holds
 * the view decides when observers hear of a change.
 */
package br.ind.scenario.embrace2.componentes;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.List;

public class AppCompatImageViewObservableView extends AppCompatImageView implements ObservableViewInterface {

    /**
     * Observers are kept and notified in the order they were added; the same observer added twice
     * is notified twice.
     */
    private final List<ViewObserver> viewObserverList = new ArrayList<>();


    public AppCompatImageViewObservableView(Context context) {
        super(context);
    }

    public AppCompatImageViewObservableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppCompatImageViewObservableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addViewObserver(ViewObserver viewObserver) {
        viewObserverList.add(viewObserver);
    }

    @Override
    public void removeViewObserver(ViewObserver viewObserver) {
        viewObserverList.remove(viewObserver);
    }

    @Override
    public void notifyViewObservers() {
        for (ViewObserver viewObserver : viewObserverList) {
            viewObserver.onViewChange();
        }
    }
}
