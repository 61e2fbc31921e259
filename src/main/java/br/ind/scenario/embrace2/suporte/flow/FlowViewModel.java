/*
 * Shared state for a multi-screen flow, held by the host fragment and reached by each child
 * through its parent. Children post the next screen to nextFragmentClassLiveData, and posting a
 * tag to previousFragmentTag asks the host to go back. The host keeps two parallel stacks with one
 * entry per shown child: the child's declared next screen and its close listener. Both are pushed
 * together when a child is shown and popped together on back. hasNextFragmentLiveData mirrors
 * whether the top next-screen entry is non-null.
 */
package br.ind.scenario.embrace2.suporte.flow;

import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import br.ind.scenario.embrace2.suporte.flow.fragment.ChildFlowBaseFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class FlowViewModel<D, VM extends FlowViewModel<D, VM>> extends ViewModel {

    /**
     * Assigned only by start; nothing here reads it.
     */
    protected D delegate;

    private final MutableLiveData<NextFragmentClass<D, VM>> nextFragmentClassLiveData = new MutableLiveData<>();
    private final MutableLiveData<String> previousFragmentTag = new MutableLiveData<>();
    /**
     * The top of the stack belongs to the child currently shown; entries may be null when a child
     * declares no next screen.
     */
    private final List<NextFragmentClass<D, VM>> nextFragmentClassList = new ArrayList<>();
    private final MutableLiveData<Boolean> hasNextFragmentLiveData = new MutableLiveData<>(false);
    private final List<AskToCloseListener> askToCloseListenerList = new ArrayList<>();

    protected void start(D delegate) {
        this.delegate = delegate;
    }

    public abstract boolean hasChanges();

    /*
     * Requisita o próximo fragmento passando os argumentos do fragmento
     */

    public void showNextFragment(NextFragmentClass<D, VM> next) {
        nextFragmentClassLiveData.setValue(next);
    }

    /*
     * Requisita o próximo fragmento
     */

    public void showNextFragment(Class<? extends ChildFlowBaseFragment<D, VM>> next) {
        showNextFragment(new NextFragmentClass<>(next, new Bundle()));
    }

    /*
     * Observe o próximo fragmento a ser mostrado
     */

    public void observeNextFragmentClassLiveData(LifecycleOwner owner, Observer<? super NextFragmentClass<D, VM>> observer) {
        nextFragmentClassLiveData.observe(owner, observer);
    }

    /*
     * Observes whether there is a next fragment.
     */

    public void observeHasNextFragmentLiveData(LifecycleOwner owner, Observer<Boolean> observer) {
        hasNextFragmentLiveData.observe(owner, observer);
    }

    /*
     * Adiciona o próximo fragmento a ir para um host-view-model
     */

    public void addNextFragment(NextFragmentClass<D, VM> nextFragmentClass) {
        nextFragmentClassList.add(nextFragmentClass);

        // Reflects only the entry just pushed, so pushing null reports false even if lower entries
        // are non-null.
        hasNextFragmentLiveData.setValue(nextFragmentClass != null);
    }

    public void popToPreviousFragmentTag(String previousFragmentTag) {
        this.previousFragmentTag.setValue(previousFragmentTag);
    }

    public void observePreviousFragmentTagLiveData(LifecycleOwner owner, Observer<String> observer) {
        previousFragmentTag.observe(owner, observer);
    }

    /*
     * Chamado pelo host-view-model
     */

    public NextFragmentClass<D, VM> getNextFragment() {

        // An empty stack and a null top entry both yield null.
        if (nextFragmentClassList.isEmpty())
            return null;

        return nextFragmentClassList.get(nextFragmentClassList.size() - 1);
    }

    public void removeNextFragment() {

        if (nextFragmentClassList.isEmpty()) {
            return;
        }

        int lastIndex = nextFragmentClassList.size() - 1;
        nextFragmentClassList.remove(lastIndex);

        // Recomputed from the new top: popping [A, null] leaves A and reports true; popping [A]
        // leaves nothing and reports false.
        hasNextFragmentLiveData.setValue(getNextFragment() != null);
    }

    public void replaceNextFragment(NextFragmentClass<D, VM> fragmentClass) {
        if (nextFragmentClassList.isEmpty()) {
            return;
        }

        int lastIndex = nextFragmentClassList.size() - 1;
        // Only the top entry is swapped; an empty stack is left alone rather than growing.
        nextFragmentClassList.set(lastIndex, fragmentClass);

        hasNextFragmentLiveData.setValue(getNextFragment() != null);
    }

    public int getNextFragmentClassListSize() {
        return nextFragmentClassList.size();
    }

    public void addAskToCloseListener(AskToCloseListener listener) {
        askToCloseListenerList.add(listener);
    }

    public AskToCloseListener getAskToCloseListener() {
        if (askToCloseListenerList.isEmpty())
            return null;

        // The top listener may itself be null when the shown child supplied none.
        return askToCloseListenerList.get(askToCloseListenerList.size() - 1);
    }

    public void removeAskToCloseListener() {
        if (askToCloseListenerList.isEmpty()) {
            return;
        }

        int lastIndex = askToCloseListenerList.size() - 1;
        // The host pops this in step with removeNextFragment, so both stacks stay the same depth.
        askToCloseListenerList.remove(lastIndex);
    }
}
