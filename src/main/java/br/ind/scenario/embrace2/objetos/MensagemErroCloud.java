/*
 * Pairs a websocket error type with its message. Both fields are set in the constructor and can be
 * replaced later by the setters.
 */
package br.ind.scenario.embrace2.objetos;

import br.ind.scenario.embrace2.rede.TIPO_ERRO_WEBSCOKET;

public class MensagemErroCloud {

    private TIPO_ERRO_WEBSCOKET mTipo;
    private String mMensagem;

    public MensagemErroCloud(TIPO_ERRO_WEBSCOKET pTipo, String pMensagem) {
        mTipo = pTipo;
        mMensagem = pMensagem;
    }

    public TIPO_ERRO_WEBSCOKET getTipo() {
        return mTipo;
    }

    public void setTipo(TIPO_ERRO_WEBSCOKET mTipo) {
        this.mTipo = mTipo;
    }

    public String getMensagem() {
        return mMensagem;
    }

    public void setMensagem(String mMensagem) {
        this.mMensagem = mMensagem;
    }
}
