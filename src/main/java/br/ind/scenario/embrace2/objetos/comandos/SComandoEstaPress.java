/*
 * Asks for the press state of a join number: the two-byte header followed by the join number
 * without its first array element.
 */
package br.ind.scenario.embrace2.objetos.comandos;

import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL;

import java.util.Arrays;

public class SComandoEstaPress extends SComando{
    private int mJoinNumber;
    public SComandoEstaPress() {
        super();
        this.setTipoComandoCentral(TIPO_PACOTE_CENTRAL.PC_COMANDO_ESTA_PRESS);
    }

    public byte[]getBytes(){
        byte[]byteJoinNumber = SuporteNET.calcularJoinNumberRetorna4bytes(mJoinNumber);
        // The join number is trimmed before the header is built, but the header still comes first
        // in the output.
        byteJoinNumber = Arrays.copyOfRange(byteJoinNumber,1,byteJoinNumber.length);
        byte []mComando = super.getBytes();
        mComando = SuporteNET.concatenarBytes(mComando,byteJoinNumber);
        return mComando;
    }

    public void setJoinNumber(int joinNumer) {
        mJoinNumber = joinNumer;
    }
}
