/*
 * Requests the time settings from the central; it sets only the command type and adds no payload
 * to the parent's bytes.
 */
package br.ind.scenario.embrace2.objetos.comandos;

import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL;

public class SComandoRequestAjustesHorario extends SComandoUsuario {

    public SComandoRequestAjustesHorario() {
        setTipoComandoCentral(TIPO_PACOTE_CENTRAL.COMANDO_AJUSTES_HORARIO);
    }

    @Override
    public byte[] getBytes() {
        return super.getBytes();
    }
}
