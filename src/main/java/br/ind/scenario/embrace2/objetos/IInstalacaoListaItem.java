/*
 * Contract for items that give a description for an installation list.
 */
package br.ind.scenario.embrace2.objetos;

public interface IInstalacaoListaItem {
    public String getDescricao();
}
