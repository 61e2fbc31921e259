/*
 * Holds one named value read from the central, together with its category, and renders it as a
 * visible description and value pair.
 */
package br.ind.scenario.embrace2.objetos.informacoescentral;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import br.ind.scenario.embrace2.servico.GerenciadorSistema;

import java.io.Serializable;

public class SValorDadoCentral extends SDadoCentral implements Serializable {

    /**
     * Category set through the constructor by the response parsers; carregaView does not read it.
     */
    private SEnumCategoriaDadoCentral mCategoriaDadoCentral;

    /**
     * valor do dado em string.
     */
    private String mValor;

    public SValorDadoCentral(SEnumCategoriaDadoCentral categoriaDadoCentral, String nome, String valor) {
        super(nome);
        mCategoriaDadoCentral = categoriaDadoCentral;
        mValor = valor;
    }

    public SEnumCategoriaDadoCentral getCategoriaDadoCentral() {
        return mCategoriaDadoCentral;
    }

    public void setCategoriaDadoCentral(SEnumCategoriaDadoCentral pCategoriaDadoCentral) {
        mCategoriaDadoCentral = pCategoriaDadoCentral;
    }

    public String getValor() {
        return mValor;
    }

    public void setValor(String pValor) {
        mValor = pValor;
    }

    /**
     * The background follows the dark-mode flag of GerenciadorSistema: black in dark mode, white
     * otherwise. The bottom padding of 0 and VISIBLE reverse what
     * SCategoriaDadoCentral.carregaView sets (padding 5, value GONE). This lets the same pair of
     * views show either a heading or a value row.
     */
    @Override
    public void carregaView(TextView descricao, TextView valor, Context contexto) {
        descricao.setText(getNome());
        valor.setText(getValor());
        if(GerenciadorSistema.getInstancia().estaModoDark()){
            descricao.setBackgroundColor(Color.BLACK);
            valor.setBackgroundColor(Color.BLACK);
        }else{
            descricao.setBackgroundColor(Color.WHITE);
            valor.setBackgroundColor(Color.WHITE);
        }
        descricao.setPadding(descricao.getPaddingLeft(), descricao.getPaddingTop(), descricao.getPaddingRight(), 0);
        valor.setVisibility(View.VISIBLE);
    }
}
