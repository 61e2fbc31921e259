/*
 * Contract that maps a template id to a join number.
 */
package br.ind.scenario.embrace2.objetos;

public interface IDelegateTemplate {
    public int recuperarJoinNumberPorFuncaoPadao(String idTemplate);
}
