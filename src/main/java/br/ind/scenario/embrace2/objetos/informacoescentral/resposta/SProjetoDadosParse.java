/*
 * Turns the project section of a central-information message into two display rows: the project
 * file name with its size in kilobytes, and the date and time the project was sent. The
 * name-length byte at index 5 shifts every field after the name. For that reason, every later
 * offset is written as a constant plus that length. Both rows are in the DADO_DO_PROJETO category.
 */
package br.ind.scenario.embrace2.objetos.informacoescentral.resposta;

import android.content.Context;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.objetos.informacoescentral.SEnumCategoriaDadoCentral;
import br.ind.scenario.embrace2.objetos.informacoescentral.SValorDadoCentral;
import br.ind.scenario.embrace2.rede.SuporteNET;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SProjetoDadosParse extends SAbstractlDadosParse {

    @Override
    protected List<SValorDadoCentral> getDados(byte[] msgInfoCentral,
                                               Context context) {
        List<SValorDadoCentral> listaDado = new ArrayList<SValorDadoCentral>();

//		    	4  Um byte tamanho nome
//		    	5  n-bytes Nome do arquivo do projeto (String)
//		    	6  8-bytes Tamanho do projeto
//		    	7  Um byte Dia
//		    	8  Um byte Mês
//		    	9  Um byte Ano
//		    	10  Um byte Hora
//		    	11  Um byte Minuto
//		    	12  Um byte Segundo

        String strNomeProjeto = null;
        int tamanhoNomeProjeto = SuporteNET
                .getNumeroDeByte(msgInfoCentral[5]);
        // The name runs from index 6 for the given length and is decoded as windows-1252. If
        // decoding fails, the name stays null, and the concatenation below then prints it as
        // "null".
        try {
            strNomeProjeto = new String(Arrays.copyOfRange(msgInfoCentral, 6,
                    6 + tamanhoNomeProjeto), "windows-1252");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The size is the eight bytes straight after the name, the range [6+n, 14+n). With a name
        // length of 4, that is bytes 10 to 17.
        long tamanhoProjeto = SuporteNET.getNumeroDeBytes(Arrays.copyOfRange(
                msgInfoCentral, 6 + tamanhoNomeProjeto,
                14 + tamanhoNomeProjeto));

        // Bytes are converted to kilobytes with two decimals. For example, 1536 becomes "1.50", or
        // "1,50" in locales that use a comma, because String.format uses the default locale.
        strNomeProjeto = strNomeProjeto + " ("
                + String.format("%.2f", (double) tamanhoProjeto / 1024)
                + " KBytes)";
        SValorDadoCentral nomeProjeto = new SValorDadoCentral(
                SEnumCategoriaDadoCentral.DADO_DO_PROJETO,
                context.getString(R.string.nomeProjeto), strNomeProjeto);
        listaDado.add(nomeProjeto);

        // The six date and time bytes follow the size at offsets 14+n through 19+n. Day, month,
        // hour, minute and second are zero-padded to two digits, giving dd/MM/yyyy HH:mm:ss.
        int dia = SuporteNET.getNumeroDeByte(msgInfoCentral[14
                + tamanhoNomeProjeto]);
        String datacompleta = String.format("%02d", dia);

        int mes = SuporteNET
                .getNumeroDeByte(msgInfoCentral[15 + tamanhoNomeProjeto]);
        datacompleta = datacompleta + "/" + String.format("%02d", mes);

        int ano = SuporteNET
                .getNumeroDeByte(msgInfoCentral[16 + tamanhoNomeProjeto]);
        // The year byte is not padded; it is added to 2000 to get the full year.
        datacompleta = datacompleta + "/" + (2000 + ano);

        int hora = SuporteNET
                .getNumeroDeByte(msgInfoCentral[17 + tamanhoNomeProjeto]);
        datacompleta = datacompleta + " " + String.format("%02d", hora);

        int minuto = SuporteNET
                .getNumeroDeByte(msgInfoCentral[18 + tamanhoNomeProjeto]);

        datacompleta = datacompleta + ":" + String.format("%02d", minuto);

        int segundo = SuporteNET
                .getNumeroDeByte(msgInfoCentral[19 + tamanhoNomeProjeto]);

        datacompleta = datacompleta + ":" + String.format("%02d", segundo);

        SValorDadoCentral dadosEnvio = new SValorDadoCentral(
                SEnumCategoriaDadoCentral.DADO_DO_PROJETO,
                context.getString(R.string.dataEnvioProjeto), datacompleta);
        listaDado.add(dadosEnvio);

        return listaDado;
    }


    @Override
    public byte getIdentificador() {
        // Identifier byte for this parser; it differs from the values returned by the other
        // parsers here.
        return (byte) 0x02;
    }


}
