/*
 * Marks a user command as a harvesting request; the constructor only sets the packet type and adds
 * no payload.
 */
package br.ind.scenario.embrace2.objetos.comandos;

import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL;

public class RequestAdvancedHarvestingCommand extends SComandoUsuario {

    public RequestAdvancedHarvestingCommand() {
        this.setTipoComandoCentral(TIPO_PACOTE_CENTRAL.COMANDO_SOLICITA_HARVESTING);
    }
}
