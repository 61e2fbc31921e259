/*
 * Builds the packet that sends a device identifier: the header from montarTipoComando(), one
 * length byte, then the identifier's bytes.
 */
package br.ind.scenario.embrace2.objetos.comandos;

import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL;

public class SComandoIdDispositivo extends SComando {

    private String mIdDispositivo;

    public SComandoIdDispositivo(String pIdDispositivo){
        super();

        setTipoComandoCentral(TIPO_PACOTE_CENTRAL.COMANDO_TOKEN_APP);
        this.mIdDispositivo = pIdDispositivo;
    }

    @Override
    public byte[] getBytes() {
        byte[] lcomando = montarTipoComando();
        byte[] l_IdDispositivo = mIdDispositivo.getBytes();
        // The length is the byte count in the default charset, not the character count, packed
        // into one byte by intToByte.
        byte[] l_TamanhoIdDispositivo = SuporteNET.intToByte(l_IdDispositivo.length, 1);

        lcomando = SuporteNET.concatenarBytes(lcomando, l_TamanhoIdDispositivo);
        lcomando = SuporteNET.concatenarBytes(lcomando, l_IdDispositivo);

        return lcomando;
    }
}
