/*
 * Sends CAT data for an environment: after the parent's bytes come the environment id, a type
 * byte, the parser count as a short, and then each parser's bytes in list order.
 */
package br.ind.scenario.embrace2.objetos.comandos;

import br.ind.scenario.embrace2.cat.parser.DataParser;
import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL;

import java.io.IOException;
import java.util.List;

public class SComandoEnviaDadosCAT extends SComandoUsuario {
    private final int idAmbiente;
    private final byte tipo;
    private final List<DataParser<?>> dataParserList;

    public SComandoEnviaDadosCAT(int idAmbiente, byte tipo, List<DataParser<?>> dataParserList) {
        super();
        this.idAmbiente = idAmbiente;
        this.tipo = tipo;
        this.dataParserList = dataParserList;
        this.setTipoComandoCentral(TIPO_PACOTE_CENTRAL.COMANDO_ENVIA_DADOS_CAT);
    }

    @Override
    public byte[] getBytes() {
        byte[] mComando = super.getBytes();
        try {
            // On IOException the stack trace is printed and only the parent's bytes are returned.
            // The count is cast to short, so sizes above 32767 wrap.
            mComando = SuporteNET.concatenar(mComando,
                    SuporteNET.intToBytes(idAmbiente),
                    new byte[]{tipo},
                    SuporteNET.shortToBytes((short) dataParserList.size()),
                    getValuesBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mComando;
    }

    /**
     * Starts from an empty array; each parser receives the bytes built so far and returns the
     * extended array.
     */
    private byte[] getValuesBytes() {
        byte[] bytes = new byte[0];
        for (DataParser<?> parser : dataParserList) {
            bytes = parser.addBytes(bytes);
        }
        return bytes;
    }
}
