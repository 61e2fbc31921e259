/*
 * Turns the controller-version section of a central-information message into four display rows: a
 * dotted version number, the uptime start with the number of days elapsed, the serial number and
 * the model name. The version and uptime fields are at fixed offsets 5 to 18. The serial number
 * has a length prefix at index 19, so the position of the model byte depends on that length.
 * quantidadeDeDiasAteHoje compares the parsed uptime start with the current clock to get the day
 * count.
 */
package br.ind.scenario.embrace2.objetos.informacoescentral.resposta;

import android.content.Context;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.objetos.informacoescentral.SEnumCategoriaDadoCentral;
import br.ind.scenario.embrace2.objetos.informacoescentral.SValorDadoCentral;
import br.ind.scenario.embrace2.rede.SuporteNET;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SVersaoServerDadosParse extends SAbstractlDadosParse {

    /**
     * A message byte selects a model by its ordinal. Reordering or inserting constants therefore
     * changes the name shown for a given byte. The last two constants have the same display text.
     */
    private enum ModeloCentral {
        AC1("EB-AC-1"), AC1Lite("EB-AC-1 Lite"), AC1V2("EB-AC-1 v2"),
        AC1V2Lite("EB-AC-1 v2 Lite"), AC2CPT("EB-AC-2-CPT"),
        AC2CPTLite("EB-AC-2-CPT Lite"), AC2PRO("EB-AC-2 PRO"),
        AC2PRO2("EB-AC-2 PRO");

        ModeloCentral(String nome) {
            this.nome = nome;
        }

        public String nome;

    }

    @Override
    protected List<SValorDadoCentral> getDados(byte[] msgInfoCentral,
                                               Context context) {
        List<SValorDadoCentral> listaDado = new ArrayList<SValorDadoCentral>();

//		    	4 2-bytes Versão primária
//		    	5 2-bytes Versão secundária
//		    	6 2-bytes Versão terciária
//		    	7 2-bytes Versão quaternária
//		    	8 Um byte Dia do Up Time inicial
//		    	9 Um byte Mês do Up Time inicial
//		    	10 Um byte Ano do Up Time inicial
//		    	11 Um byte Hora do Up Time inicial
//		    	12 Um byte Minuto do Up Time inicial
//		    	13 Um byte Segundo do Up Time inicial
//		    	14 Um byte Número de letras do nr. de série
//		    	15 Um byte por letra nr. de série
//		    	16 Um byte modelo da controladora

        String versao = "";
        versao += SuporteNET.getNumeroDeBytes(Arrays.copyOfRange(
                msgInfoCentral, 5, 7));
        versao += ".";
        versao += SuporteNET.getNumeroDeBytes(Arrays.copyOfRange(
                msgInfoCentral, 7, 9));
        versao += ".";
        versao += SuporteNET.getNumeroDeBytes(Arrays.copyOfRange(
                msgInfoCentral, 9, 11));
        versao += ".";
        versao += SuporteNET.getNumeroDeBytes(Arrays.copyOfRange(
                msgInfoCentral, 11, 13));

        SValorDadoCentral versaoDado = new SValorDadoCentral(
                SEnumCategoriaDadoCentral.DADO_DA_CONTROLADORA,
                context.getString(R.string.versao), versao);
        listaDado.add(versaoDado);

        // The uptime bytes at 13 to 18 are built into the same dd/MM/yyyy HH:mm:ss pattern that
        // the parser below reads back. The year byte is added to 2000.
        int dia = SuporteNET.getNumeroDeByte(msgInfoCentral[13]);
        String datacompleta = String.format("%02d", dia);

        int mes = SuporteNET.getNumeroDeByte(msgInfoCentral[14]);
        datacompleta = datacompleta + "/" + String.format("%02d", mes);

        int ano = SuporteNET.getNumeroDeByte(msgInfoCentral[15]);
        datacompleta = datacompleta + "/" + (2000 + ano);

        int hora = SuporteNET.getNumeroDeByte(msgInfoCentral[16]);
        datacompleta = datacompleta + " " + String.format("%02d", hora);

        int minuto = SuporteNET.getNumeroDeByte(msgInfoCentral[17]);
        datacompleta = datacompleta + ":" + String.format("%02d", minuto);

        int segundo = SuporteNET.getNumeroDeByte(msgInfoCentral[18]);
        datacompleta = datacompleta + ":" + String.format("%02d", segundo);

        try {
            // The text is parsed back into a Date in the default time zone only to count the
            // elapsed days. On ParseException the text keeps no day suffix, and the row is still
            // added.
            SimpleDateFormat formato = new SimpleDateFormat(
                    "dd/MM/yyyy HH:mm:ss");
            Date data = formato.parse(datacompleta);
            Calendar cal = Calendar.getInstance();
            cal.setTime(data);

            // The plural form is used only when the count is above 1; both 0 and 1 use the
            // singular.
            long days = quantidadeDeDiasAteHoje(cal);
            datacompleta = datacompleta
                    + " ("
                    + days
                    + " "
                    + context.getString(days > 1 ? R.string.dias
                    : R.string.dia) + ")";
        } catch (ParseException e) {

            e.printStackTrace();
        }

        SValorDadoCentral upTime = new SValorDadoCentral(
                SEnumCategoriaDadoCentral.DADO_DA_CONTROLADORA,
                context.getString(R.string.upTimeCentral), datacompleta);
        listaDado.add(upTime);

        // The serial-number length is at index 19, and its characters run from index 20 for that
        // many bytes.
        int tamanhoNumeroSerie = SuporteNET
                .getNumeroDeByte(msgInfoCentral[19]);
        StringBuilder numeroSerie = new StringBuilder();

        for (int i = 0; i < tamanhoNumeroSerie; i++) {
            // Each byte is decoded on its own with the platform default charset, so the serial
            // number gets one character per byte.
            numeroSerie.append(new String(
                    new byte[]{msgInfoCentral[20 + i]}));
        }

        SValorDadoCentral numeroSerieDado = new SValorDadoCentral(
                SEnumCategoriaDadoCentral.DADO_DA_CONTROLADORA,
                context.getString(R.string.numeroSerie), numeroSerie.toString());
        listaDado.add(numeroSerieDado);

        // The model byte comes right after the serial number. For example, a serial length of 6
        // puts it at index 26.
        int modelo = SuporteNET
                .getNumeroDeByte(msgInfoCentral[20 + tamanhoNumeroSerie]);

        String modeloNome = "-";

        // A model byte equal to or greater than the number of constants (8) shows "-" instead of a
        // name.
        if (ModeloCentral.values().length > modelo) {
            modeloNome = ModeloCentral.values()[modelo].nome;
        }

        SValorDadoCentral modeloDado = new SValorDadoCentral(
                SEnumCategoriaDadoCentral.DADO_DA_CONTROLADORA,
                context.getString(R.string.modeloCentral), modeloNome);

        listaDado.add(modeloDado);

        return listaDado;
    }

    public long quantidadeDeDiasAteHoje(Calendar cal) {

        // Takes the millisecond difference between now and the given time and divides it by
        // 86,400,000. Integer division truncates, so 47 hours gives 1. A time in the future gives
        // zero or a negative number.
        Calendar hoje = Calendar.getInstance();
        long diferenca = cal.getTimeInMillis();

        diferenca = hoje.getTimeInMillis() - diferenca;

        return diferenca / (24 * 60 * 60 * 1000);
    }

    @Override
    public byte getIdentificador() {
        // Identifier byte for this parser; it differs from the values returned by the other
        // parsers here.
        return (byte) 0x07;
    }


}
