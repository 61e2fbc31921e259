/*
 * Callbacks the scene-configuration view model uses to reach its host: finding an environment by
 * id, getting the listeners it subscribes to, and closing the screen.
 */
package br.ind.scenario.embrace2.cenas.delegate;

import br.ind.scenario.embrace2.cenas.ConfiguracaoCenaListener;
import br.ind.scenario.embrace2.objetos.SAmbiente;
import br.ind.scenario.embrace2.rede.EspelhoDigitalListener;

public interface ConfiguracaoCenaDelegate {
    void popFragment();
    SAmbiente getAmbienteById(int ambienteId);
    ConfiguracaoCenaListener getConfiguracaoCenaListener();
    EspelhoDigitalListener getEspelhoDigitalListener();
}
