package br.ind.scenario.embrace2.visual;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

/**
 * Activity-scoped model of the generated-project screen. Its only job is to tell the fragments of
 * that screen (room list, room screen) that the rooms must be drawn again, for example after a
 * project setting that changes what a room row shows.
 */
public class VisualProjetoGeradoViewModel extends ViewModel {

    private final MutableLiveData<Boolean> refreshLiveData = new MutableLiveData<>();

    /**
     * The observer follows the owner's lifecycle, so fragments pass their view lifecycle owner and
     * stop receiving refreshes when their view is destroyed. A LiveData keeps its last value, so an
     * observer added after a refresh receives that refresh once on registration.
     */
    public void observeRefreshLiveData(LifecycleOwner owner, Observer<Boolean> observer) {
        refreshLiveData.observe(owner, observer);
    }

    /**
     * Posted, so it may be called from any thread. Several calls before the main thread runs are
     * delivered as one refresh.
     */
    public void refreshAmbiente() {
        refreshLiveData.postValue(true);
    }
}
