package br.ind.scenario.embrace2.objetos.informacoescentral;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/***
 * classe que contem as informacoes que compoe a central, como: dados de controladora, dados dos componentes conectados, dados do projeto.
 */
public class SInformacaoCentral implements Serializable {

    private List<SValorDadoCentral> mDados;

    public SInformacaoCentral(){
        mDados = new ArrayList<>();
    }

    /**
     * Keeps the given list itself, not a copy, so later changes to it show here; a null argument
     * stays null.
     */
    public SInformacaoCentral(List<SValorDadoCentral> dados){
        mDados = new ArrayList<>();
        mDados = dados;
    }

    public List<SValorDadoCentral> getDados() {
        return mDados;
    }

    public void setDados(List<SValorDadoCentral> pDados) {
        mDados = pDados;
    }
}
