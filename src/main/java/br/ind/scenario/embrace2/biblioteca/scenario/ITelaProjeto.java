/*
 * Callbacks for touch presence on the screen and the end of a pinch.
 */
package br.ind.scenario.embrace2.biblioteca.scenario;

public interface ITelaProjeto {
    void setExisteToqueNaTela(boolean existeToque);

    void fimDoPinch(boolean fechouComPinch);
    void fechouComPinch();
}
