/*
 * Turns the system date-time section of a central-information message into a single display row
 * holding the controller's date and time as dd/MM/yyyy HH:mm:ss text. The six one-byte fields are
 * read from indexes 5 to 10. They are not validated or parsed, so out-of-range values are printed
 * as they are.
 */
package br.ind.scenario.embrace2.objetos.informacoescentral.resposta;

import android.content.Context;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.objetos.informacoescentral.SEnumCategoriaDadoCentral;
import br.ind.scenario.embrace2.objetos.informacoescentral.SValorDadoCentral;
import br.ind.scenario.embrace2.rede.SuporteNET;

import java.util.ArrayList;
import java.util.List;

public class SWindowsDadosParse extends SAbstractlDadosParse {

    @Override
    protected List<SValorDadoCentral> getDados(byte[] msgInfoCentral,
                                               Context context) {
        List<SValorDadoCentral> listaDado = new ArrayList<SValorDadoCentral>();

//		    	4  1 byte Dia
//		    	5 1 byte Mês
//		    	6 1 byte Ano
//		    	7 1 byte Hora
//		    	8 1 byte Minuto
//		    	9 1 byte Segundo

        int dia = SuporteNET.getNumeroDeByte(msgInfoCentral[5]);
        // Padding to two digits turns a day of 3 into "03". A value of 100 or more prints with all
        // its digits.
        String datacompleta = String.format("%02d", dia);

        int mes = SuporteNET.getNumeroDeByte(msgInfoCentral[6]);
        datacompleta = datacompleta + "/" + String.format("%02d", mes);

        int ano = SuporteNET.getNumeroDeByte(msgInfoCentral[7]);
        // The year byte is not padded; it is added to 2000 to get the full year.
        datacompleta = datacompleta + "/" + (2000 + ano);

        int hora = SuporteNET.getNumeroDeByte(msgInfoCentral[8]);
        datacompleta = datacompleta + " " + String.format("%02d", hora);

        int minuto = SuporteNET.getNumeroDeByte(msgInfoCentral[9]);
        datacompleta = datacompleta + ":" + String.format("%02d", minuto);

        int segundo = SuporteNET.getNumeroDeByte(msgInfoCentral[10]);
        datacompleta = datacompleta + ":" + String.format("%02d", segundo);

        SValorDadoCentral dataHoraSistema = new SValorDadoCentral(
                SEnumCategoriaDadoCentral.DADO_DA_CONTROLADORA,
                context.getString(R.string.dataHoraSistema), datacompleta);
        listaDado.add(dataHoraSistema);

        return listaDado;
    }


    @Override
    public byte getIdentificador() {
        // Identifier byte for this parser; it differs from the values returned by the other
        // parsers here.
        return (byte) 0x0A;
    }


}
