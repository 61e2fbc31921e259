/*
 * Common base for the scene flow's child screens: it binds each subclass to
 * ConfiguracaoCenaDelegate and ConfiguracaoCenaViewModel, the same pair the host declares.
 */
package br.ind.scenario.embrace2.cenas.child;

import br.ind.scenario.embrace2.cenas.delegate.ConfiguracaoCenaDelegate;
import br.ind.scenario.embrace2.cenas.viewmodel.ConfiguracaoCenaViewModel;
import br.ind.scenario.embrace2.suporte.flow.fragment.ChildFlowBaseFragment;

public abstract class ConfiguracaoCenaChildFragment extends ChildFlowBaseFragment<ConfiguracaoCenaDelegate, ConfiguracaoCenaViewModel> {

    @Override
    public Class<ConfiguracaoCenaDelegate> getDelegateClass() {
        return ConfiguracaoCenaDelegate.class;
    }

    @Override
    public Class<ConfiguracaoCenaViewModel> getVMClass() {
        return ConfiguracaoCenaViewModel.class;
    }
}
