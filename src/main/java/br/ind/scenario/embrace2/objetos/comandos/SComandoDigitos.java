/*
 * Sends a digit sequence: the parent's bytes, the full join-number array, then one byte for each
 * digit parsed from a pipe-separated string.
 */
package br.ind.scenario.embrace2.objetos.comandos;

import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL;

public class SComandoDigitos extends SComandoUsuario {

    private String mDigitos;

    public SComandoDigitos() {
        super();
        this.setTipoComandoCentral(TIPO_PACOTE_CENTRAL.PC_ENVIA_DIGITOS_GUIATV);
    }

    public void setDigitos(String digitos) {
        mDigitos = digitos;
    }
    public byte[] getBytes(){
        byte[] mComando = super.getBytes();
        byte[] byteJoinNumber = SuporteNET.calcularJoinNumberRetorna4bytes(getJoinNumber());
        mComando = SuporteNET.concatenarBytes(mComando,byteJoinNumber);
        // mDigitos must be set: "1|2|3" gives bytes 1, 2, 3, but an empty string or any part that
        // is not a decimal number in -128..127 makes Byte.valueOf throw NumberFormatException.
        String[]strDigitos = mDigitos.split("\\|");
        byte[]bDigitos = new byte[strDigitos.length];
        for(int i=0;i<strDigitos.length;i++){
            bDigitos[i] = Byte.valueOf(strDigitos[i]);
        }

        mComando = SuporteNET.concatenarBytes(mComando,bDigitos);
        return mComando;
    }

}
