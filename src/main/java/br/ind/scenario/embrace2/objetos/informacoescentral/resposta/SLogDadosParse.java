/*
 * Turns the reply with identifier 1 into two DADO_DA_CONTROLADORA rows: logCompleto from byte 5
 * and logComunicacao from byte 6.
 */
package br.ind.scenario.embrace2.objetos.informacoescentral.resposta;

import android.content.Context;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.objetos.informacoescentral.SEnumCategoriaDadoCentral;
import br.ind.scenario.embrace2.objetos.informacoescentral.SValorDadoCentral;
import br.ind.scenario.embrace2.rede.SuporteNET;

import java.util.ArrayList;
import java.util.List;

public class SLogDadosParse extends SAbstractlDadosParse {
    @Override
    protected List<SValorDadoCentral> getDados(byte[] resposta, Context contexto) {
        List<SValorDadoCentral> matriz = new ArrayList<>();
        // Each flag shows R.string.Sim only when its byte reads 1; 0 and every other value show
        // R.string.Nao. The reply must hold at least 7 bytes or the array read throws.
        String logCompleto = SuporteNET.getNumeroDeByte(resposta[5]) == 1?contexto.getString(R.string.Sim):contexto.getString(R.string.Nao);
        matriz.add(new SValorDadoCentral(SEnumCategoriaDadoCentral.DADO_DA_CONTROLADORA, contexto.getString(R.string.logCompleto), logCompleto));
        String logComunicacao = SuporteNET.getNumeroDeByte(resposta[6]) == 1?contexto.getString(R.string.Sim):contexto.getString(R.string.Nao);
        matriz.add(new SValorDadoCentral(SEnumCategoriaDadoCentral.DADO_DA_CONTROLADORA, contexto.getString(R.string.logComunicacao), logComunicacao));
        return matriz;
    }

    @Override
    public byte getIdentificador() {
        return 1;
    }
}
