/*
 * Names the four categories a central value can be filed under; each constant keeps in nomeId the
 * string resource id used as its title.
 */
package br.ind.scenario.embrace2.objetos.informacoescentral;

import br.ind.scenario.embrace2.R;

public enum SEnumCategoriaDadoCentral {

    DADO_DO_PROJETO(R.string.dadosProjeto),
    DADO_PROJETO_GRAFICO(R.string.projetosGraficos),
    DADO_DA_CONTROLADORA(R.string.dadosControladora),
    DADO_COMPONENTE_CONECTADO(R.string.interfacesControladora);

    public int nomeId;

    SEnumCategoriaDadoCentral(int nomeId){
        this.nomeId = nomeId;
    }
}
