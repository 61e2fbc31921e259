package br.ind.scenario.embrace2.objetos;

/**
 * Group header in the recovered installations list (for example "local network" or "remote
 * access"); its description is the header text.
 */
public class SInstalacaoListaGrupo implements IInstalacaoListaItem {

    private final String descricao;

    public SInstalacaoListaGrupo(String descricao) {
        this.descricao = descricao;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }
}
