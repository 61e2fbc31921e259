/*
 * Builds the request for the central's project list from the bytes of SComando.getBytes().
 */
package br.ind.scenario.embrace2.objetos.comandos;

import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL;

public class SComandoListaProjeto extends SComando {

    private boolean mRetina;
    private boolean mSaberTipoProjeto;

    public SComandoListaProjeto() {
        super();
        setTipoComandoCentral(TIPO_PACOTE_CENTRAL.PC_SOLICITA_LISTA_PROJETOS);
    }

    public void setSaberTipoProjeto(boolean value) {
        mSaberTipoProjeto = value;
    }

    public void setRetina(boolean retina) {
        this.mRetina = retina;
    }

    @Override
    public byte[] getBytes() {
        byte[] vetorComando = super.getBytes();

        vetorComando = SuporteNET.concatenarBytes(vetorComando, new byte[]{});

        // The packet gains one trailing byte of value 1 only when setSaberTipoProjeto(true) was
        // called; otherwise it carries nothing beyond the parent's bytes.
        if (mSaberTipoProjeto) {
            vetorComando = SuporteNET.concatenarBytes(vetorComando, new byte[]{1});
        }

        return vetorComando;
    }

}
