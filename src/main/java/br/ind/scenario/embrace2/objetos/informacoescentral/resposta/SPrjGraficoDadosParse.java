/*
 * Turns the graphic-project section of a central-information message into display rows, one row
 * per project record. The byte at index 5 gives the record count. A cursor then starts at index 6
 * and walks each record in turn: a name-length byte, the name bytes, a type byte and an
 * altered-flag byte. Where a record's fields sit depends on the name lengths of all the records
 * before it. Each row uses the project name as its label and a localized type and altered text as
 * its value.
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

public class SPrjGraficoDadosParse extends SAbstractlDadosParse {

    @Override
    protected List<SValorDadoCentral> getDados(byte[] msgInfoCentral,
                                               Context context) {
        List<SValorDadoCentral> listaDado = new ArrayList<SValorDadoCentral>();

//		    	Um byte quantidade de projetos gráficos
//		    	[      Um byte tamanha nome do Projeto
//		    	[			String nomeProjeto Tamanho do nome do projeto
//		    	[			Um byte tipo de projeto
//		    	[			Um byte se o projeto foi alterado

        int quantidadePrjGrafico = SuporteNET.getNumeroDeByte(msgInfoCentral[5]);

        // If the count is zero or less, an empty list is returned and no record bytes are read.
        if (quantidadePrjGrafico <= 0) {
            return listaDado;
        }

        // Cursor into the message; it is advanced past every field it reads, so the reads must
        // stay in this order.
        int start = 6;

        for (int i = 0; i < quantidadePrjGrafico; i++) {
            String nomePrjGrafico = null;

            int tamanhoNomeProjeto = SuporteNET
                    .getNumeroDeByte(msgInfoCentral[start]);

            // Skips the length byte so that the copy below starts at the first name character.
            start++;

            // Names are decoded as windows-1252. If that charset is unavailable, the name stays
            // null and the row is still added.
            try {
                nomePrjGrafico = new String(Arrays.copyOfRange(msgInfoCentral,
                        start, start + tamanhoNomeProjeto), "windows-1252");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Example: a record whose length byte is at index 6 with value 3 has its name at 7–9,
            // its type at 10 and its flag at 11, and the next record starts at 12.
            start = start + tamanhoNomeProjeto;

            String tipoPrjGraficoTexto = null;
            int tipoPrjGrafico = SuporteNET
                    .getNumeroDeByte(msgInfoCentral[start]);
            // Only type value 1 counts as automatic; 0 and every other value fall through to
            // custom.
            if (tipoPrjGrafico == 1) {
                tipoPrjGraficoTexto = context
                        .getString(R.string.projetoAutomatico);
            } else {
                tipoPrjGraficoTexto = context
                        .getString(R.string.projetoCustom);
            }
            start++;

            // The flag defaults to No; only the value 1 changes it to Sim.
            String alterado = context.getString(R.string.Nao);
            int valorAlterado = SuporteNET.getNumeroDeByte(msgInfoCentral[start]);
            if (valorAlterado == 1) {
                alterado = context.getString(R.string.Sim);
            }

            start++;

            // The value text is two localized lines, type and altered, separated by a newline.
            SValorDadoCentral dadoGrafico = new SValorDadoCentral(
                    SEnumCategoriaDadoCentral.DADO_PROJETO_GRAFICO,
                    nomePrjGrafico, context.getString(R.string.tipo) + ": "
                    + tipoPrjGraficoTexto + "\n"
                    + context.getString(R.string.alterado) + ": " + alterado);

            listaDado.add(dadoGrafico);
        }

        return listaDado;
    }


    @Override
    public byte getIdentificador() {
        // Identifier byte for this parser; it differs from the values returned by the other four
        // parsers here.
        return (byte) 0x04;
    }


}
