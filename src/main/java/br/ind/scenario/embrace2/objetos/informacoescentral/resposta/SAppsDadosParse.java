/*
 * Turns the reply with identifier 12 into a single DADO_DO_PROJETO row whose value is the number
 * read from byte 5, labelled numeroClientesConectados.
 */
package br.ind.scenario.embrace2.objetos.informacoescentral.resposta;

import android.content.Context;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.objetos.informacoescentral.SEnumCategoriaDadoCentral;
import br.ind.scenario.embrace2.objetos.informacoescentral.SValorDadoCentral;
import br.ind.scenario.embrace2.rede.SuporteNET;

import java.util.ArrayList;
import java.util.List;

public class SAppsDadosParse extends SAbstractlDadosParse {
    @Override
    protected List<SValorDadoCentral> getDados(byte[] resposta, Context contexto) {
        List<SValorDadoCentral> matriz = new ArrayList<>();
        // The number is shown as it is through String.valueOf: a byte read as 3 shows as "3".
        int numeroApps = SuporteNET.getNumeroDeByte(resposta[5]);
        matriz.add(new SValorDadoCentral(SEnumCategoriaDadoCentral.DADO_DO_PROJETO, contexto.getString(R.string.numeroClientesConectados), String.valueOf(numeroApps)));
        return matriz;
    }

    @Override
    public byte getIdentificador() {
        return 12;
    }
}
