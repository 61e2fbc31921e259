/*
 * Wraps a caller-supplied message in a music command: getBytes() puts the montarTipoComando()
 * header in front of the unchanged message bytes.
 */
package br.ind.scenario.embrace2.objetos.comandos;

import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL;

public class SComandoMusica extends SComandoUsuario {

    /**
     * Held by reference, so later changes to the caller's array show up in the packet.
     */
    private byte[] mMensagem;

    public SComandoMusica(byte[] mensagem) {
        mMensagem = mensagem;
        setTipoComandoCentral(TIPO_PACOTE_CENTRAL.COMANDO_MUSICA);
    }


    @Override
    public byte[] getBytes() {
        byte[] l_cabecalho = montarTipoComando();
        return SuporteNET.concatenarBytes(l_cabecalho, mMensagem);
    }
}
