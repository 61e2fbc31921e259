/*
 * Sends a text for a join number: after the parent's bytes come two join-number bytes, a size
 * field from calcularTamanhoCom3Bytes, then the text's bytes.
 */
package br.ind.scenario.embrace2.objetos.comandos;

import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL;

import java.util.Arrays;

/**
 * Comando para enviar um texto associado a um join number
 */

public class SComandoTexto extends SComandoUsuario {
    private String mTexto;

    public SComandoTexto() {
        super();
        setTipoComandoCentral(TIPO_PACOTE_CENTRAL.COMANDO_TEXTO);
    }

    public void setTexto(String texto) {
        this.mTexto = texto;
    }

    @Override
    public byte[] getBytes() {
        byte[] vetorComando = super.getBytes();

        // copyOfRange(2, length) drops the first two bytes, so from a 4-byte result only indexes 2
        // and 3 are sent.
        byte[] joinNumber = SuporteNET.calcularJoinNumberRetorna4bytes(getJoinNumber());
        //HACK usar somente os ultimos 2 bytes
        joinNumber = Arrays.copyOfRange(joinNumber, 2, joinNumber.length);
        // mTexto must be set before getBytes(); its size is measured on the encoded bytes, not on
        // characters.
        byte[] data = mTexto.getBytes();
        byte[] dataSize = SuporteNET.calcularTamanhoCom3Bytes(data);

        vetorComando = SuporteNET.concatenarBytes(vetorComando, joinNumber);
        vetorComando = SuporteNET.concatenarBytes(vetorComando, dataSize);
        vetorComando = SuporteNET.concatenarBytes(vetorComando, data);

        return vetorComando;
    }
}
