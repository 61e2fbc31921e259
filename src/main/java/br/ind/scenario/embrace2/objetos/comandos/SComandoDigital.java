/*
 * Builds a digital press or release command: the parent's bytes, then the join number without its
 * first array element, then one state byte.
 */
package br.ind.scenario.embrace2.objetos.comandos;

import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL;

import java.util.Arrays;

public class SComandoDigital extends SComandoUsuario {


    private boolean mPress;

    public SComandoDigital() {
        super();
        this.setTipoComandoCentral(TIPO_PACOTE_CENTRAL.COMANDO_DIGITAL);
    }

    public void setPress(boolean press) {
        mPress = press;
    }

    public byte[] getBytes(){
        byte[] mComando = super.getBytes();
        byte[] byteJoinNumber = br.ind.scenario.embrace2.rede.SuporteNET.calcularJoinNumberRetorna4bytes(getJoinNumber());
        // Dropping index 0 keeps the last three bytes of a four-byte array.
        byte[] byteJoinNumber3 = Arrays.copyOfRange(byteJoinNumber, 1, byteJoinNumber.length);
        // The state byte stays 0x00 for a release and becomes 0x01 when pressed.
        byte[] byteValor = new byte[1];
        if(mPress)
            byteValor[0] = 0x01;
        mComando = br.ind.scenario.embrace2.rede.SuporteNET.concatenarBytes(mComando, byteJoinNumber3);
        mComando = br.ind.scenario.embrace2.rede.SuporteNET.concatenarBytes(mComando, byteValor);
        return mComando;
    }


}
