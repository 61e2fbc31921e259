/*
 * Common base for flow fragments: it inflates the layout a subclass names, casts the attaching
 * context to the delegate type and looks up the flow view model scoped to a given fragment.
 */
package br.ind.scenario.embrace2.suporte.flow.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import br.ind.scenario.embrace2.suporte.flow.FlowViewModel;

public abstract class FlowBaseFragment<D, VM extends FlowViewModel<D, VM>> extends Fragment {

    private D delegate;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getFragmentResourceId(), container, false);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Throws ClassCastException if the host context is not an instance of getDelegateClass().
        delegate = getDelegateClass().cast(context);
    }

    public abstract int getFragmentResourceId();
    public abstract Class<D> getDelegateClass();
    public abstract Class<VM> getVMClass();

    protected D getDelegate() {
        // Still null before onAttach has run.
        if (delegate == null) {
            throw new IllegalStateException("Fragment " + this + " have not delegate.");
        }

        return delegate;
    }

    protected VM getViewModel(Fragment parent) {
        // Scoped to parent, so every caller passing the same parent and class gets one shared
        // instance.
        return ViewModelProviders.of(parent).get(getVMClass());
    }

}
