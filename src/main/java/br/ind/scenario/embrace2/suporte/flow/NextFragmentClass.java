/*
 * Describes a pending child screen: which fragment class to build, the argument Bundle to give it,
 * and an optional action to run before it opens.
 */
package br.ind.scenario.embrace2.suporte.flow;

import android.os.Bundle;

import br.ind.scenario.embrace2.suporte.flow.fragment.ChildFlowBaseFragment;

public class NextFragmentClass<D, VM extends FlowViewModel<D, VM>> {

    private final Class<? extends ChildFlowBaseFragment<D, VM>> fragmentClass;
    private final Bundle bundle;
    private Runnable beforeOpenRunnable;

    public NextFragmentClass(Class<? extends ChildFlowBaseFragment<D, VM>> fragmentClass, Bundle bundle) {
        this.fragmentClass = fragmentClass;
        this.bundle = bundle;
    }

    public NextFragmentClass(Class<? extends ChildFlowBaseFragment<D, VM>> fragmentClass, Bundle bundle, Runnable beforeOpenRunnable) {
        this.fragmentClass = fragmentClass;
        this.bundle = bundle;
        this.beforeOpenRunnable = beforeOpenRunnable;
    }

    public ChildFlowBaseFragment<D, VM> createFragment() throws InstantiationException, IllegalAccessException {
        // Reflection through Class.newInstance needs an accessible no-argument constructor;
        // failures surface as the declared checked exceptions.
        ChildFlowBaseFragment<D, VM> fragment = fragmentClass.newInstance();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void runBeforeOpenRunnable() {
        // Null when built with the two-argument constructor, which makes this a no-op.
        if (beforeOpenRunnable != null) {
            beforeOpenRunnable.run();
        }
    }
}
