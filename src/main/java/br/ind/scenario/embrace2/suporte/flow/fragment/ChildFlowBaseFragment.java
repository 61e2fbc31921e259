/*
 * Base for each screen inside a flow: it reaches the host's shared view model through its parent
 * fragment and asks it for the next screen. The stack depth seen at view creation blocks a second
 * request once a later screen has been pushed.
 */
package br.ind.scenario.embrace2.suporte.flow.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.suporte.flow.AskToCloseListener;
import br.ind.scenario.embrace2.suporte.flow.FlowViewModel;
import br.ind.scenario.embrace2.suporte.flow.NextFragmentClass;

public abstract class ChildFlowBaseFragment<D, VM extends FlowViewModel<D, VM>> extends FlowBaseFragment<D, VM> {

    public abstract NextFragmentClass<D, VM> getNextFragmentClass();

    /**
     * Stack depth at view creation, including this child's own entry, because the host pushes it
     * before committing the transaction.
     */
    private int currentChildCount = 0;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadKeyBoardControl(view);

        currentChildCount = getViewModel().getNextFragmentClassListSize();
    }

    /*
     * Chama a próxima tela sem passar argumentos, usar esse metodo quando não for passar argumentos para facilitar o codigo
     */

    protected void showNextFragment() {
        showNextFragment(getNextFragmentClass());
    }

    /*
     * Chama a próxima tela passando os argumentos
     */

    protected void showNextFragment(NextFragmentClass<D, VM> fragment) {
        VM viewModel = getViewModel();

        // Example: a child created at depth 2 makes a first request, the host pushes the new
        // child, and depth becomes 3. Later requests here are ignored until back pops the depth to
        // 2.
        if (currentChildCount < viewModel.getNextFragmentClassListSize())
            return;

        if (fragment != null) {
            viewModel.showNextFragment(fragment);
        }
    }

    protected VM getViewModel() {
        return getViewModel(requireParentFragment());
    }

    protected void loadKeyBoardControl(View view) {
        Suporte.clicarForaSaiDoTeclado(view, getActivity());
    }

    public AskToCloseListener getAskToCloseListener() {
        return null;
    }
}
