/*
 * Callback pair for a yes-button action and a no-button action.
 */
package br.ind.scenario.embrace2.tela.musica;

public interface IListenerMensagemPreset {
    void acaoBotaoSim();

    void acaoBotaoNao();
}
