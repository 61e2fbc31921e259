/*
 * Builds an analog command: the parent's bytes, then the join number, then an integer value. Each
 * of the two numbers goes through the same helper and keeps only the array elements from index 2
 * on.
 */
package br.ind.scenario.embrace2.objetos.comandos;

import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL;

import java.util.Arrays;

public class SComandoAnalogico extends SComandoUsuario {


    private int mValor;

    public SComandoAnalogico() {
        super();
        this.setTipoComandoCentral(TIPO_PACOTE_CENTRAL.COMANDO_ANALOGICO);
    }

    public void setValor(int valor) {
        mValor = valor;
    }

    public byte[] getBytes(){
        byte[] mComando = super.getBytes();
        byte[] byteJoinNumber = br.ind.scenario.embrace2.rede.SuporteNET.calcularJoinNumberRetorna4bytes(getJoinNumber());
        // Only elements from index 2 onward are kept; for a four-byte array that is the last two,
        // so the join number and the value get the same width.
        byte[] byteJoinNumber3 = Arrays.copyOfRange(byteJoinNumber, 2, byteJoinNumber.length);
        byte[] byteValor = br.ind.scenario.embrace2.rede.SuporteNET.calcularJoinNumberRetorna4bytes(mValor);
        byte[] byteValor3 = Arrays.copyOfRange(byteValor, 2, byteValor.length);
        mComando = br.ind.scenario.embrace2.rede.SuporteNET.concatenarBytes(mComando, byteJoinNumber3);
        mComando = br.ind.scenario.embrace2.rede.SuporteNET.concatenarBytes(mComando, byteValor3);
        return mComando;
    }


}
