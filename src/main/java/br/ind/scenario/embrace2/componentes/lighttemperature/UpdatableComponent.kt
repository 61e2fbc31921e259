package br.ind.scenario.embrace2.componentes.lighttemperature

import br.ind.scenario.embrace2.componentes.IAtualizaComponente

/**
 * Interface funcional de [IAtualizaComponente] em que apenas `atualiza` precisa ser
 * implementado; `limparAnimacoes` e `estaNoScrollView` não fazem nada.
 */
fun interface UpdatableComponent : IAtualizaComponente {
    /**
     * These default bodies leave atualiza as the only abstract method, which a fun interface
     * requires.
     */
    override fun limparAnimacoes() {}
    override fun estaNoScrollView() {}
}
