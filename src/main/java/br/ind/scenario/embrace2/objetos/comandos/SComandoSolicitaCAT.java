/*
 * Appends a 4-byte room id and one type byte to the parent's bytes; the join number inherited from
 * SComandoUsuario is not written here.
 */
package br.ind.scenario.embrace2.objetos.comandos;

import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL;

import java.io.IOException;

/**
 * Comando para solicitar o estabelecimento de uma conexão com o CAT de um ambiente (Room Control)
 */

public class SComandoSolicitaCAT extends SComandoUsuario {
    private final int idAmbiente;
    private final byte tipo;

    public SComandoSolicitaCAT(int idAmbiente, byte tipo) {
        super();
        this.idAmbiente = idAmbiente;
        this.tipo = tipo;
        setTipoComandoCentral(TIPO_PACOTE_CENTRAL.COMANDO_SOLICITA_CAT);
    }

    @Override
    public byte[] getBytes() {
        byte[] vetorComando = super.getBytes();

        // On IOException the stack trace is printed and only the parent's bytes are returned, with
        // neither field.
        try {
            byte[] idData = SuporteNET.intToByte(idAmbiente, 4);
            byte[] tipoData = new byte[] { tipo };
            vetorComando = SuporteNET.concatenar(vetorComando, idData, tipoData);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return vetorComando;
    }
}
