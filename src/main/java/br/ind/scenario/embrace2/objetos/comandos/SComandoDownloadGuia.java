/*
 * Requests a guide download: the header followed by the encoded download type.
 */
package br.ind.scenario.embrace2.objetos.comandos;

import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.rede.TIPO_DOWNLOAD_GUITV;
import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL;

import java.math.BigInteger;

public class SComandoDownloadGuia extends SComando
{

    private TIPO_DOWNLOAD_GUITV mTIPODownloadGuitv;


    public SComandoDownloadGuia(TIPO_DOWNLOAD_GUITV TIPODownloadGuitv)
    {
        super();
        mTIPODownloadGuitv = TIPODownloadGuitv;
        setTipoComandoCentral(TIPO_PACOTE_CENTRAL.PC_SOLICITA_DOWNLOAD_GUIATV);
    }

    public byte[] getBytes()
    {
        byte[] mComando = super.getBytes();
        // BigInteger.toByteArray gives the shortest two's-complement form, so any value in byte
        // range, zero and negatives included, takes exactly one byte.
        byte[] bytes = BigInteger.valueOf(TIPO_DOWNLOAD_GUITV.getByte(mTIPODownloadGuitv)).toByteArray();
        return SuporteNET.concatenarBytes(mComando, bytes);
    }

}
