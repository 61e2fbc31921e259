/*
 * Turns one HarvestingData record into a command packet of type COMANDO_ENVIA_HARVESTING. The
 * packet starts with the superclass bytes, followed by the record's id and its seven short
 * settings in a fixed order.
 */
package br.ind.scenario.embrace2.objetos.comandos;

import br.ind.scenario.embrace2.componentes.harvesting.HarvestingData;
import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL;

import java.io.IOException;

public class SaveAdvancedHarvestingCommand extends SComandoUsuario {

    private final HarvestingData harvestingData;

    public SaveAdvancedHarvestingCommand(HarvestingData harvestingData){
        this.harvestingData = harvestingData;
        setTipoComandoCentral(TIPO_PACOTE_CENTRAL.COMANDO_ENVIA_HARVESTING);
    }

    @Override
    public byte[] getBytes() {
        // If encoding throws IOException, the stack trace is printed and only the superclass bytes
        // are returned. The caller gets a packet without the harvesting fields instead of an
        // exception.
        try {
            return parseData();
        } catch (IOException e) {
            e.printStackTrace();
            return super.getBytes();
        }
    }

    private byte[] parseData() throws IOException {
        // The argument order is the wire layout. The id goes through intToBytes, then setpoint,
        // min, max, hysteresis, limit adjust and the two deltas each go through shortToBytes.
        return SuporteNET.concatenar(super.getBytes(),
                SuporteNET.intToBytes(harvestingData.getId()),
                SuporteNET.shortToBytes(harvestingData.getSetPoint()),
                SuporteNET.shortToBytes(harvestingData.getMinDim()),
                SuporteNET.shortToBytes(harvestingData.getMaxDim()),
                SuporteNET.shortToBytes(harvestingData.getHysteresis()),
                SuporteNET.shortToBytes(harvestingData.getLimAdjust1()),
                SuporteNET.shortToBytes(harvestingData.getDelta1()),
                SuporteNET.shortToBytes(harvestingData.getDelta2())
        );
    }
}
