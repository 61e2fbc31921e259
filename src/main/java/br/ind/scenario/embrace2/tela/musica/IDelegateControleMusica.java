/*
 * Callbacks a host must give music screens: sending decoded command bytes to a device code,
 * sending a command with a separate payload, starting music with a listener, and closing or
 * removing screens and messages.
 */
package br.ind.scenario.embrace2.tela.musica;

import br.ind.scenario.embrace2.objetos.SAmbiente;
import br.ind.scenario.embrace2.objetos.musica.manipulador.ConnectMusicRequest;

public interface IDelegateControleMusica {
    void enviarComandoMusica(byte[] prepararComando, Integer codigoDispositivo);

    String getTitulo();

    void removerUltimaTelaDoAgregadorDeMusica();

    void iniciarMusica(IIniciaMusicaListener iniciaMusicaListener, SAmbiente ambiente, ConnectMusicRequest connectMusicRequest);

    void enviarComandoMusicaEFazerTamanho(byte[] prepararComando, byte[] musicaToken, Integer codigoDispositivo);

    void fechouMensagem();

    void fecharMusica();
}
