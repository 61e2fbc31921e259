/*
 * Announces a new central version by sending a buffer size after the parent's bytes.
 */
package br.ind.scenario.embrace2.objetos.comandos;

import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL;

import java.util.Arrays;

public class SComandoVersao extends SComando {

    private int mTamanhoBuffer;

    public SComandoVersao() {
        super();

        setTipoComandoCentral(TIPO_PACOTE_CENTRAL.PC_NOVA_VERSAO_CENTRAL);
    }

    public void setTamanhoBuffer(int tamanhoBuffer) {
        this.mTamanhoBuffer = tamanhoBuffer;
    }

    @Override
    public byte[] getBytes() {
        byte[] vetorComando = super.getBytes();

        byte[] tamanhoBL = SuporteNET.calcularJoinNumberRetorna4bytes(mTamanhoBuffer);
        // Dropping index 0 keeps the last three of four bytes, so the size goes out in 3 bytes; if
        // setTamanhoBuffer was never called, 0 is encoded.
        byte[] tamanho2B = Arrays.copyOfRange(tamanhoBL, 1, tamanhoBL.length);

        vetorComando = SuporteNET.concatenarBytes(vetorComando, tamanho2B);

        return vetorComando;
    }

}
