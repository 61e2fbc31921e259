/*
 * Parses the reply with identifier 3 into five DADO_DA_CONTROLADORA rows. First come two yes/no
 * flags from bytes 5 and 6, usaMadrugada and modoAtual. Then come three times from bytes 7 to 15,
 * labelled horaDia, horaNoite and horaMadrugada.
 */
package br.ind.scenario.embrace2.objetos.informacoescentral.resposta;

import android.content.Context;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.objetos.informacoescentral.SEnumCategoriaDadoCentral;
import br.ind.scenario.embrace2.objetos.informacoescentral.SValorDadoCentral;
import br.ind.scenario.embrace2.rede.SuporteNET;

import java.util.ArrayList;
import java.util.List;

public class SMDNDadosParse extends SAbstractlDadosParse {
    @Override
    protected List<SValorDadoCentral> getDados(byte[] resposta, Context contexto) {
        List<SValorDadoCentral> matriz = new ArrayList<>();
        String usarMadrugada = SuporteNET.getNumeroDeByte(resposta[5]) == 1?contexto.getString(R.string.Sim):contexto.getString(R.string.Nao);
        matriz.add(new SValorDadoCentral(SEnumCategoriaDadoCentral.DADO_DA_CONTROLADORA, contexto.getString(R.string.usaMadrugada), usarMadrugada));
        // modoAtual is also rendered as Sim or Nao, and only a byte of 1 gives Sim.
        String modoAtual = SuporteNET.getNumeroDeByte(resposta[6]) == 1?contexto.getString(R.string.Sim):contexto.getString(R.string.Nao);
        matriz.add(new SValorDadoCentral(SEnumCategoriaDadoCentral.DADO_DA_CONTROLADORA, contexto.getString(R.string.modoAtual), modoAtual));
        // Three bytes make one hh:mm:ss string, each part zero-padded to two digits. For example,
        // bytes 7, 8 and 9 holding 8, 30 and 0 give "08:30:00" for horaDia.
        String hora = String.format("%02d", SuporteNET.getNumeroDeByte(resposta[7])) +":"+
                String.format("%02d", SuporteNET.getNumeroDeByte(resposta[8])) +":"+
                String.format("%02d", SuporteNET.getNumeroDeByte(resposta[9]));
        matriz.add(new SValorDadoCentral(SEnumCategoriaDadoCentral.DADO_DA_CONTROLADORA, contexto.getString(R.string.horaDia), hora));
        hora = String.format("%02d", SuporteNET.getNumeroDeByte(resposta[10])) +":"+
                String.format("%02d", SuporteNET.getNumeroDeByte(resposta[11])) +":"+
                String.format("%02d", SuporteNET.getNumeroDeByte(resposta[12]));
        matriz.add(new SValorDadoCentral(SEnumCategoriaDadoCentral.DADO_DA_CONTROLADORA, contexto.getString(R.string.horaNoite), hora));
        // The last time uses bytes 13 to 15, so the reply must hold at least 16 bytes. A shorter
        // array throws ArrayIndexOutOfBoundsException at the first missing index.
        hora = String.format("%02d", SuporteNET.getNumeroDeByte(resposta[13])) +":"+
                String.format("%02d", SuporteNET.getNumeroDeByte(resposta[14])) +":"+
                String.format("%02d", SuporteNET.getNumeroDeByte(resposta[15]));
        matriz.add(new SValorDadoCentral(SEnumCategoriaDadoCentral.DADO_DA_CONTROLADORA, contexto.getString(R.string.horaMadrugada), hora));
        return matriz;
    }

    @Override
    public byte getIdentificador() {
        return 3;
    }
}
