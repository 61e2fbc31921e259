/*
 * Parses the reply with identifier 5 into three yes/no DADO_DO_PROJETO rows, labelled rccAlterado,
 * appAlterado and eventoAlterado in that order.
 */
package br.ind.scenario.embrace2.objetos.informacoescentral.resposta;

import android.content.Context;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.objetos.informacoescentral.SEnumCategoriaDadoCentral;
import br.ind.scenario.embrace2.objetos.informacoescentral.SValorDadoCentral;
import br.ind.scenario.embrace2.rede.SuporteNET;

import java.util.ArrayList;
import java.util.List;

public class SAlteracaoServerDadosParse extends SAbstractlDadosParse {
    @Override
    protected List<SValorDadoCentral> getDados(byte[] resposta, Context contexto) {
        List<SValorDadoCentral> matriz = new ArrayList<>();
        // Bytes 5, 6 and 7 are read in turn, one flag each. Only the value 1 gives R.string.Sim;
        // every other value, 0 or 2 alike, gives R.string.Nao. The rows are added in the same
        // order, so the list always holds exactly three entries.
        String rccAlteradoValor = SuporteNET.getNumeroDeByte(resposta[5]) == 1 ? contexto.getString(R.string.Sim) : contexto.getString(R.string.Nao);
        matriz.add(new SValorDadoCentral(SEnumCategoriaDadoCentral.DADO_DO_PROJETO, contexto.getString(R.string.rccAlterado), rccAlteradoValor));
        String appAlteradoValor = SuporteNET.getNumeroDeByte(resposta[6]) == 1 ? contexto.getString(R.string.Sim) : contexto.getString(R.string.Nao);
        matriz.add(new SValorDadoCentral(SEnumCategoriaDadoCentral.DADO_DO_PROJETO, contexto.getString(R.string.appAlterado), appAlteradoValor));
        String eventoAlteradoValor = SuporteNET.getNumeroDeByte(resposta[7]) == 1 ? contexto.getString(R.string.Sim) : contexto.getString(R.string.Nao);
        matriz.add(new SValorDadoCentral(SEnumCategoriaDadoCentral.DADO_DO_PROJETO, contexto.getString(R.string.eventoAlterado), eventoAlteradoValor));
        return matriz;
    }

    @Override
    public byte getIdentificador() {
        return 5;
    }
}
