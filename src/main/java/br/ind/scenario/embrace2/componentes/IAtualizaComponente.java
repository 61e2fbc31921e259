package br.ind.scenario.embrace2.componentes;

/**
 * Interface para componentes e equipamentos que precisam ter o status atualizado
 */
public interface IAtualizaComponente {
    /**
     * All three methods are required; an implementer with nothing to do leaves the body empty.
     */
    void atualiza();

    void estaNoScrollView();
    void limparAnimacoes();

}
