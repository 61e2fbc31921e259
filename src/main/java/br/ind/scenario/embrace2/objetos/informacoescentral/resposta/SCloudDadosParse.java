/*
 * Turns the reply with identifier 14 into one DADO_DA_CONTROLADORA row, labelled estadoCloud.
 */
package br.ind.scenario.embrace2.objetos.informacoescentral.resposta;

import android.content.Context;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.objetos.informacoescentral.SEnumCategoriaDadoCentral;
import br.ind.scenario.embrace2.objetos.informacoescentral.SValorDadoCentral;
import br.ind.scenario.embrace2.rede.SuporteNET;

import java.util.ArrayList;
import java.util.List;

public class SCloudDadosParse extends SAbstractlDadosParse {
    @Override
    protected List<SValorDadoCentral> getDados(byte[] resposta, Context contexto) {
        List<SValorDadoCentral> matriz = new ArrayList<>();
        // Byte 5 equal to 1 maps to R.string.online, and any other value, 0 included, maps to
        // R.string.offline. So the row is produced whatever the byte holds.
        String estadoCLoud = (SuporteNET.getNumeroDeByte(resposta[5]) == 1) ? contexto.getString(R.string.online) : contexto.getString(R.string.offline);
        matriz.add(new SValorDadoCentral(SEnumCategoriaDadoCentral.DADO_DA_CONTROLADORA, contexto.getString(R.string.estadoCloud), estadoCLoud));
        return matriz;
    }

    @Override
    public byte getIdentificador() {
        return 14;
    }
}
