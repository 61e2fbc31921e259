/*
 * Base of every central data row: it stores the display name and leaves it to each subclass to
 * write the name, and any value, into a pair of TextViews.
 */
package br.ind.scenario.embrace2.objetos.informacoescentral;

import android.content.Context;
import android.widget.TextView;

import java.io.Serializable;

public abstract class SDadoCentral implements Serializable{

    private String mNome;

    public SDadoCentral(String nome){
        mNome = nome;
    }

    public abstract  void carregaView(TextView descricao, TextView valor, Context context);

    public String getNome() {
        return mNome;
    }

    public void setNome(String pNome) {
        mNome = pNome;
    }
}
