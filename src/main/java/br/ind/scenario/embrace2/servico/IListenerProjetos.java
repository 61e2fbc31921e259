/*
 * Declares the project callbacks: receiving the central's project list and the end of a download.
 */
package br.ind.scenario.embrace2.servico;

import br.ind.scenario.embrace2.objetos.ProjetoCentral;

import java.util.List;

public interface IListenerProjetos {
    void recebeuListaProjetoCentral(List<ProjetoCentral> listaDeProjetos);

    void downloadProjetoFinalizou();
}
