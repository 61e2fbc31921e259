/*
 * Parses the reply with identifier 8 into six DADO_DA_CONTROLADORA rows. First come two flags from
 * bytes 5 and 6. Then come four times of three bytes each, from bytes 7 to 18, labelled
 * horarioNascerSol, horarioPorSol, horarioNascerSolAjustado and horarioPorSolAjustado in that
 * order.
 */
package br.ind.scenario.embrace2.objetos.informacoescentral.resposta;

import android.content.Context;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.objetos.informacoescentral.SEnumCategoriaDadoCentral;
import br.ind.scenario.embrace2.objetos.informacoescentral.SValorDadoCentral;
import br.ind.scenario.embrace2.rede.SuporteNET;

import java.util.ArrayList;
import java.util.List;

public class SFuncionamentoMDNDadosParse extends SAbstractlDadosParse {
    @Override
    protected List<SValorDadoCentral> getDados(byte[] resposta, Context contexto) {
        List<SValorDadoCentral> matriz = new ArrayList<>();
        // Byte 5 equal to 1 selects modoAstronomico, and anything else modoFixo. Byte 6 follows
        // the same rule to choose Sim or Nao.
        String modoAstronomico = SuporteNET.getNumeroDeByte(resposta[5]) == 1 ? contexto.getString(R.string.modoAstronomico) : contexto.getString(R.string.modoFixo);
        matriz.add(new SValorDadoCentral(SEnumCategoriaDadoCentral.DADO_DA_CONTROLADORA, contexto.getString(R.string.moduloDiaNoite), modoAstronomico));
        String horarioVerao = SuporteNET.getNumeroDeByte(resposta[6]) == 1 ? contexto.getString(R.string.Sim) : contexto.getString(R.string.Nao);
        matriz.add(new SValorDadoCentral(SEnumCategoriaDadoCentral.DADO_DA_CONTROLADORA, contexto.getString(R.string.horarioVerao), horarioVerao));
        // Each time takes hour, minute and second from three consecutive bytes, each padded to two
        // digits by %02d: bytes 7, 8 and 9 holding 6, 5 and 0 give "06:05:00". A value above 99
        // prints with three digits, because %02d sets only a minimum width.
        String hora = String.format("%02d", SuporteNET.getNumeroDeByte(resposta[7])) + ":"
                + String.format("%02d", SuporteNET.getNumeroDeByte(resposta[8])) + ":"
                + String.format("%02d", SuporteNET.getNumeroDeByte(resposta[9]));
        matriz.add(new SValorDadoCentral(SEnumCategoriaDadoCentral.DADO_DA_CONTROLADORA, contexto.getString(R.string.horarioNascerSol), hora));
        // hora is reused, but each string is handed to its row before being overwritten, so the
        // reuse leaves earlier rows unchanged.
        hora = String.format("%02d", SuporteNET.getNumeroDeByte(resposta[10])) + ":"
                + String.format("%02d", SuporteNET.getNumeroDeByte(resposta[11])) + ":"
                + String.format("%02d", SuporteNET.getNumeroDeByte(resposta[12]));
        matriz.add(new SValorDadoCentral(SEnumCategoriaDadoCentral.DADO_DA_CONTROLADORA, contexto.getString(R.string.horarioPorSol), hora));
        hora = String.format("%02d", SuporteNET.getNumeroDeByte(resposta[13])) + ":"
                + String.format("%02d", SuporteNET.getNumeroDeByte(resposta[14])) + ":"
                + String.format("%02d", SuporteNET.getNumeroDeByte(resposta[15]));
        matriz.add(new SValorDadoCentral(SEnumCategoriaDadoCentral.DADO_DA_CONTROLADORA, contexto.getString(R.string.horarioNascerSolAjustado), hora));
        // The last time reads bytes 16 to 18, so the reply must hold at least 19 bytes. A shorter
        // array throws ArrayIndexOutOfBoundsException.
        hora = String.format("%02d", SuporteNET.getNumeroDeByte(resposta[16])) + ":"
                + String.format("%02d", SuporteNET.getNumeroDeByte(resposta[17])) + ":"
                + String.format("%02d", SuporteNET.getNumeroDeByte(resposta[18]));
        matriz.add(new SValorDadoCentral(SEnumCategoriaDadoCentral.DADO_DA_CONTROLADORA, contexto.getString(R.string.horarioPorSolAjustado), hora));
        return matriz;
    }

    @Override
    public byte getIdentificador() {
        return 8;
    }
}
