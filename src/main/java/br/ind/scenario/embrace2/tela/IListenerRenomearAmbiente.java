/*
 * Callback passing an SAmbiente together with a boolean renomearAmbiente flag.
 */
package br.ind.scenario.embrace2.tela;

import br.ind.scenario.embrace2.objetos.SAmbiente;

public interface IListenerRenomearAmbiente {
    void setRenomearAmbiente(SAmbiente sAmbiente, boolean renomearAmbiente);
}
