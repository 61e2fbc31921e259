package br.ind.scenario.embrace2.visual;

/**
 * Interface que deve ser implementada pela classe para permitir a edicao de itens de uma RecyclerView
 */
public interface ITouchHelperAdapter {

    /**
     * Receives the item's current position and the position it is moved to.
     */
    boolean onItemMove(int fromPosicao, int toPosicao);

}
