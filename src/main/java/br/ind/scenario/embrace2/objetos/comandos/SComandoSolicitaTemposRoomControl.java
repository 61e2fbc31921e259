/*
 * Appends the room id as 4 bytes from intToByte to the parent's bytes; the inherited join number
 * is not written.
 */
package br.ind.scenario.embrace2.objetos.comandos;

import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL;

import java.io.IOException;

/**
 * Comando para solicitar os tempos de transição de um ambiente (Room Control)
 */

public class SComandoSolicitaTemposRoomControl extends SComandoUsuario {
    private final int idAmbiente;

    public SComandoSolicitaTemposRoomControl(int idAmbiente) {
        super();
        this.idAmbiente = idAmbiente;
        setTipoComandoCentral(TIPO_PACOTE_CENTRAL.COMANDO_TEMPOS_ROOM_CONTROL);
    }

    @Override
    public byte[] getBytes() {
        byte[] vetorComando = super.getBytes();

        // On IOException the trace is printed and the packet is returned with only the parent's
        // bytes.
        try {
            byte[] idData = SuporteNET.intToByte(idAmbiente, 4);
            vetorComando = SuporteNET.concatenar(vetorComando, idData);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return vetorComando;
    }
}
