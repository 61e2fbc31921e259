/*
 * Sends a password as its raw string bytes appended to SComando.getBytes(), with no length prefix
 * and no conversion.
 */
package br.ind.scenario.embrace2.objetos.comandos;

import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL;

public class SComandoSenha extends SComando {

    /**
     * Must be set before getBytes(), which throws NullPointerException on null.
     */
    private String mSenha;

    public SComandoSenha() {
        super();
        setTipoComandoCentral(TIPO_PACOTE_CENTRAL.PC_ENVIA_SENHA);
    }

    public void setSenha(String mSenha) {
        this.mSenha = mSenha;
    }

    @Override
    public byte[] getBytes() {
        byte[] vetorPacote = super.getBytes();
        return SuporteNET.concatenarBytes(vetorPacote, mSenha.getBytes());
    }
}
