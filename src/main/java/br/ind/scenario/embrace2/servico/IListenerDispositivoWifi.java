/*
 * Declares the Wi-Fi device callbacks: the SSID list, a missing command, configuration success or
 * error, basic device information, and a connection problem.
 */
package br.ind.scenario.embrace2.servico;

import br.ind.scenario.embrace2.objetos.SDispositivoWifi;

import java.util.List;

public interface IListenerDispositivoWifi {
    void recebeuListaSSID(List<String> listaSSID);

    void comandoNaoExiste();

    void configuracaoSucesso();

    void informacoesBasicas(SDispositivoWifi dispositivoWifi, boolean temFotoProjeto);

    void erroAoConfigurarDispositivo();

    void problemaConexao();
}
