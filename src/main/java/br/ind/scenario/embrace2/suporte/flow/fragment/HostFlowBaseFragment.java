/*
 * Hosts a flow in a child container: it observes the shared view model, builds and adds each
 * requested child, and handles going back. Showing a child pushes its next-screen and
 * close-listener entries, and popping removes both along with the fragment back stack. Back at the
 * root closes the flow, first asking to discard changes when hasChanges() is true. A child's
 * listener can demand confirmation before that child is popped.
 */
package br.ind.scenario.embrace2.suporte.flow.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.suporte.DialogUtils;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.suporte.flow.AskToCloseListener;
import br.ind.scenario.embrace2.suporte.flow.FlowViewModel;
import br.ind.scenario.embrace2.suporte.flow.NextFragmentClass;

public abstract class HostFlowBaseFragment<D, VM extends FlowViewModel<D, VM>> extends FlowBaseFragment<D, VM> {

    public abstract int getFragmentRootLayoutId();
    public abstract void closeFlow();

    protected VM viewModel;
    private AlertDialog alertDialog;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scoped to this fragment, which children reach with requireParentFragment, so both sides
        // share one instance.
        viewModel = getViewModel(this);
        viewModel.observeNextFragmentClassLiveData(getViewLifecycleOwner(), this::showFragment);
        // The tag value is ignored; any posted value triggers one back step.
        viewModel.observePreviousFragmentTagLiveData(getViewLifecycleOwner(), s -> previousFragment());
    }

    protected void showFragment(NextFragmentClass<D, VM> nextFragmentClass) {
        try {

            nextFragmentClass.runBeforeOpenRunnable();

            showFragment(nextFragmentClass.createFragment(), true);

        } catch (IllegalAccessException | java.lang.InstantiationException e) {
            // On reflection failure nothing is shown and the stacks are untouched, though the
            // before-open action has already run.
            e.printStackTrace();
        }
    }

    protected void showFragment(ChildFlowBaseFragment<D, VM> fragment, boolean addHistory) {

        Suporte.fecharTeclado(getView(), requireActivity());

        // Entries are pushed before commit so the new child sees its own entry in onViewCreated;
        // if this runs before onViewCreated, viewModel is null and nothing is pushed.
        if (viewModel != null) {
            viewModel.addNextFragment(fragment.getNextFragmentClass());
            viewModel.addAskToCloseListener(fragment.getAskToCloseListener());
        }

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

        if (addHistory)
            fragmentTransaction.setCustomAnimations(
                    R.anim.fragment_enter_to_left, R.anim.fragment_exit_to_left,
                    R.anim.fragment_enter_to_right, R.anim.fragment_exit_to_right
            );

        // Added rather than replaced, so earlier children stay in the container beneath the new
        // one.
        fragmentTransaction.add(getFragmentRootLayoutId(), fragment);

        if (addHistory)
            fragmentTransaction.addToBackStack(null);

        fragmentTransaction.commit();
    }

    protected void previousFragment() {
        // With no back-stack entries left, back ends the flow instead of popping a child.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {

            Suporte.fecharTeclado(getView(), requireActivity());

            // When a dialog is shown, the pop waits for its yes button.
            if (askToClose()) {
                return;
            }

            popFragment();
        } else {
            finishFlow();
        }
    }

    protected void finishFlow() {

        Suporte.fecharTeclado(getView(), requireActivity());

        if (viewModel == null) {
            return;
        }

        if (viewModel.hasChanges()) {
            showDialog(
                    this.getString(R.string.cat_discard_changes),
                    (view) -> closeFlow()
            );
        } else {
            closeFlow();
        }
    }

    private void showDialog(String message, View.OnClickListener onYesListener) {
        // Only one dialog is open at a time; requests made while one is open are dropped.
        if (alertDialog != null) {
            return;
        }

        alertDialog = DialogUtils.showDialog(
                message,
                onYesListener,
                true,
                requireActivity()
        );

        alertDialog.setOnDismissListener(dialog -> alertDialog = null);
    }

    private void popFragment() {
        if (viewModel == null) {
            return;
        }

        // A child shown with addHistory false still pushed entries, so these stacks can run one
        // deeper than the fragment back stack.
        viewModel.removeNextFragment();
        viewModel.removeAskToCloseListener();

        getChildFragmentManager().popBackStack();
    }

    protected void nextFragment() {
        if (viewModel == null) {
            return;
        }

        NextFragmentClass<D, VM> fragment = viewModel.getNextFragment();

        if (fragment != null) {
            showFragment(fragment);
        }
    }

    private boolean askToClose() {
        if (viewModel == null) {
            return false;
        }

        AskToCloseListener listener = viewModel.getAskToCloseListener();

        if (listener == null) {
            return false;
        }

        if (!listener.needAskToClose()) {
            return false;
        }

        showDialog(
                getString(listener.getMessageResource()),
                (view) -> {
                    listener.onClose();
                    popFragment();
                }
        );

        return true;
    }
}
