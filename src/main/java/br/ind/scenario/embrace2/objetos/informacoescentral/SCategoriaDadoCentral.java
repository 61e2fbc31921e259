/*
 * Renders a category heading row: the name goes into the description view with the
 * cor_fundo_guia_tv background and a bottom padding of 5, and the value view is set to GONE
 * because a heading carries no value.
 */
package br.ind.scenario.embrace2.objetos.informacoescentral;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import br.ind.scenario.embrace2.R;

import java.io.Serializable;

public class SCategoriaDadoCentral extends SDadoCentral implements Serializable {

    public SCategoriaDadoCentral(String nome) {
        super(nome);
    }

    @Override
    public void carregaView(TextView descricao, TextView valor, Context contexto) {
        descricao.setText(getNome());
        descricao.setBackgroundColor(contexto.getResources().getColor(R.color.cor_fundo_guia_tv));
        descricao.setPadding(descricao.getPaddingLeft(), descricao.getPaddingTop(), descricao.getPaddingRight(), 5);
        valor.setVisibility(View.GONE);
    }

}
