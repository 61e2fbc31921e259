/*
 * Common base for the child screens of the time-settings flow. It binds them to the settings
 * delegate and view model types by returning the class objects that the generic base fragment asks
 * for.
 */
package br.ind.scenario.embrace2.ajusteshorario.child;

import br.ind.scenario.embrace2.ajusteshorario.delegate.AjustesHorarioDelegate;
import br.ind.scenario.embrace2.ajusteshorario.viewmodel.AjustesHorarioViewModel;
import br.ind.scenario.embrace2.suporte.flow.fragment.ChildFlowBaseFragment;

public abstract class AjustesHorarioFragment extends ChildFlowBaseFragment<AjustesHorarioDelegate, AjustesHorarioViewModel> {
    @Override
    public Class<AjustesHorarioDelegate> getDelegateClass() {
        return AjustesHorarioDelegate.class;
    }

    @Override
    public Class<AjustesHorarioViewModel> getVMClass() {
        return AjustesHorarioViewModel.class;
    }
}
