/*
 * Requests a user's photo by sending the user's email, prefixed with its length, after the
 * montarTipoComando() header.
 */
package br.ind.scenario.embrace2.objetos.comandos;

import br.ind.scenario.embrace2.objetos.SUsuario;
import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL;

public class SComandoSolicitaFotoUsuario extends SComando {

    /**
     * Must be set before getBytes(); a null user or email throws NullPointerException.
     */
    private SUsuario mSUsuario;

    public SComandoSolicitaFotoUsuario() {
        super();
        setTipoComandoCentral(TIPO_PACOTE_CENTRAL.PC_SOLICITA_FOTO_USUARIO);
    }

    public void setSUsuario(SUsuario sUsuario) {
        mSUsuario = sUsuario;
    }

    @Override
    public byte[] getBytes() {
        byte[] vetorPacote = montarTipoComando();
        byte[] mStringEmail = mSUsuario.getEmail().getBytes();
        // The length counts bytes in the default charset, so a 20-character ASCII email gives 20.
        byte[] mTamanhoEmailBytes = SuporteNET.calcularVersao1byte((mStringEmail.length));

        vetorPacote = SuporteNET.concatenarBytes(vetorPacote, mTamanhoEmailBytes);

        vetorPacote = SuporteNET.concatenarBytes(vetorPacote, mStringEmail);

        return vetorPacote;
    }
}
