/*
 * Contract for items that report an on state and an extra text.
 */
package br.ind.scenario.embrace2.objetos;

public interface IComponenteLigadoMenu {
    public boolean getEstaLigado();

    public String getAdicional();
}
