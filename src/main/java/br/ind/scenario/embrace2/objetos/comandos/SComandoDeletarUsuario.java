/*
 * Serializes a user deletion as the header followed by a one-byte length and the user's email
 * bytes.
 */
package br.ind.scenario.embrace2.objetos.comandos;

import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL;

public class SComandoDeletarUsuario extends SComandoAutenticacaoUsuario {
    public SComandoDeletarUsuario() {
        setTipoComandoCentral(TIPO_PACOTE_CENTRAL.PC_DELETAR_USUARIO);

    }
    public byte[] getBytes(){
        // Uses montarTipoComando rather than super.getBytes, so no password is appended.
        byte[] mComando = montarTipoComando();
        byte[] bytes = mUsuario.getEmail().getBytes();
        byte []tamanho = SuporteNET.intToByte(bytes.length, 1);
        mComando = SuporteNET.concatenarBytes(mComando, tamanho);
        mComando = SuporteNET.concatenarBytes(mComando, bytes);
        return mComando;
    }
}
