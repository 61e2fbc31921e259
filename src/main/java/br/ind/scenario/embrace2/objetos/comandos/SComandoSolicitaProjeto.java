/*
 * Requests a project by GUID: after the parent's bytes come one length byte, the GUID bytes, and a
 * flag byte that is 1 when the original file is wanted and 0 otherwise.
 */
package br.ind.scenario.embrace2.objetos.comandos;

import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL;

public class SComandoSolicitaProjeto extends SComando {

    private String mGuid;
    private boolean mArquivoOriginaL;


    public SComandoSolicitaProjeto() {
        super();
        setTipoComandoCentral(TIPO_PACOTE_CENTRAL.PC_SOLICITANDO_PROJETO);
    }

    public void setGuid(String mGuid) {
        this.mGuid = mGuid;
    }

    public void setArquivoOriginaL(boolean arquivoOriginaL) {
        this.mArquivoOriginaL = arquivoOriginaL;
    }

    @Override
    public byte[] getBytes() {

        byte[] vetorPacote = super.getBytes();

        // mGuid must be set first, or this line throws NullPointerException.
        Integer mTamanhoGuuid = mGuid.getBytes().length;

        byte[] mGuidBytes = mGuid.getBytes();

        // byteValue() keeps the low 8 bits, so a 36-byte GUID gives 0x24, and lengths above 255
        // wrap around.
        byte[] mTamanhoBytes = {mTamanhoGuuid.byteValue()};

        vetorPacote = SuporteNET.concatenarBytes(vetorPacote, SuporteNET.concatenarBytes(mTamanhoBytes, mGuidBytes));

        if (mArquivoOriginaL) {
            return SuporteNET.concatenarBytes(vetorPacote, new byte[]{1});
        } else {
            return SuporteNET.concatenarBytes(vetorPacote, new byte[]{0});
        }


    }
}
