/*
 * Appends the room id, encoded by SuporteNET.intToBytes, to the bytes from SComando.getBytes().
 */
package br.ind.scenario.embrace2.objetos.comandos;

import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL;

import java.io.IOException;

/**
 * Comando para requisitar os niveis de luminosidade de um ambiente (Room Control)
 */

public class SComandoRequestLuminosidade extends SComando {

    private final int ambienteId;

    public SComandoRequestLuminosidade(int ambienteId) {
        super();
        this.ambienteId = ambienteId;
        setTipoComandoCentral(TIPO_PACOTE_CENTRAL.COMANDO_LUMINOSIDADE);
    }

    @Override
    public byte[] getBytes() {
        byte[] vetorComando = super.getBytes();

        // If either call throws IOException, the exception is discarded and the parent's bytes are
        // returned without the id.
        try {
            byte[] idData = SuporteNET.intToBytes(ambienteId);
            vetorComando = SuporteNET.concatenar(vetorComando, idData);
        } catch (IOException ignored) { }

        return vetorComando;
    }
}
