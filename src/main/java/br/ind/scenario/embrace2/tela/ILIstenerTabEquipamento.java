/*
 * Callback receiving an SAmbiente together with the TipoDispositivo button chosen for it.
 */
package br.ind.scenario.embrace2.tela;

import br.ind.scenario.embrace2.objetos.SAmbiente;
import br.ind.scenario.embrace2.objetos.TipoDispositivo;

public interface ILIstenerTabEquipamento {
    void entrarAmbiente(SAmbiente ambiente, TipoDispositivo botaoSelecionado);
}
