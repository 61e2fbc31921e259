/*
 * Ends a user photo transfer: the header followed by the stored MD5 bytes.
 */
package br.ind.scenario.embrace2.objetos.comandos;

import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL;

public class SComandoFimFotoUsuario extends SComando {

    private byte[] mMd5;

    public SComandoFimFotoUsuario(){
        // Starts empty, so calling getBytes without setMd5 gives only the header; setMd5 keeps the
        // caller's array, not a copy.
        mMd5 = new byte[0];
        setTipoComandoCentral(TIPO_PACOTE_CENTRAL.PC_FIM_FOTO_USUARIO);
    }

    public void setMd5(byte[] md5) {
        this.mMd5 = md5;
    }

    public byte[] getBytes(){
        byte []mComando = super.getBytes();
        mComando = SuporteNET.concatenarBytes(mComando, mMd5);
        return mComando;
    }

}
