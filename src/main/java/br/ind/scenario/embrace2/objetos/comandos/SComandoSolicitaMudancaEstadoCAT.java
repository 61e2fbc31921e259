/*
 * Appends three fields after the parent's bytes: the room id in 4 bytes, one type byte, and the
 * one-byte value of the requested CATStatus.
 */
package br.ind.scenario.embrace2.objetos.comandos;

import br.ind.scenario.embrace2.cat.models.CATStatus;
import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL;

import java.io.IOException;

/**
 * Comando para solicitar uma mudança no status de uma CAT (Room Control)
 */

public class SComandoSolicitaMudancaEstadoCAT extends SComandoUsuario {
    private final int idAmbiente;
    private final byte tipo;
    /**
     * Must be non-null, because a null status throws NullPointerException inside the try, and the
     * IOException handler does not catch that.
     */
    private final CATStatus estado;

    public SComandoSolicitaMudancaEstadoCAT(int idAmbiente, byte tipo, CATStatus estado) {
        super();
        this.idAmbiente = idAmbiente;
        this.tipo = tipo;
        this.estado = estado;
        setTipoComandoCentral(TIPO_PACOTE_CENTRAL.COMANDO_SOLICITA_MUDANCA_STATUS_CAT);
    }

    @Override
    public byte[] getBytes() {
        byte[] vetorComando = super.getBytes();

        // On IOException the trace is printed and only the parent's bytes are returned.
        try {
            byte[] idData = SuporteNET.intToByte(idAmbiente, 4);
            byte[] tipoData = new byte[] { tipo };
            byte[] estadoData = new byte[] { estado.getValue() };
            vetorComando = SuporteNET.concatenar(vetorComando, idData, tipoData, estadoData);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return vetorComando;
    }
}
