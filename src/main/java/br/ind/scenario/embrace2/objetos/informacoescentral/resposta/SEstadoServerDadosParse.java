/*
 * Turns the reply with identifier 6 into one DADO_DA_CONTROLADORA row, labelled estadoAtual.
 */
package br.ind.scenario.embrace2.objetos.informacoescentral.resposta;

import android.content.Context;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.objetos.informacoescentral.SEnumCategoriaDadoCentral;
import br.ind.scenario.embrace2.objetos.informacoescentral.SValorDadoCentral;
import br.ind.scenario.embrace2.rede.SuporteNET;

import java.util.ArrayList;
import java.util.List;

public class SEstadoServerDadosParse extends SAbstractlDadosParse {
    @Override
    protected List<SValorDadoCentral> getDados(byte[] resposta, Context contexto) {
        List<SValorDadoCentral> matriz = new ArrayList<>();
        // Byte 5 equal to 1 selects R.string.emExecucao, and any other value selects
        // R.string.parada. The reply must hold at least 6 bytes or the array read throws.
        String estadoAtual = SuporteNET.getNumeroDeByte(resposta[5]) == 1 ? contexto.getString(R.string.emExecucao) : contexto.getString(R.string.parada);
        matriz.add(new SValorDadoCentral(SEnumCategoriaDadoCentral.DADO_DA_CONTROLADORA, contexto.getString(R.string.estadoAtual), estadoAtual));
        return matriz;
    }

    @Override
    public byte getIdentificador() {
        return 6;
    }
}
