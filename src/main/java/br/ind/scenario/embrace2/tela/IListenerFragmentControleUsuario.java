/*
 * Two callbacks: a no-argument telaVoltar and a boolean exibirCarregando.
 */
package br.ind.scenario.embrace2.tela;

interface IListenerFragmentControleUsuario {
    void telaVoltar();

    void exibirCarregando(boolean apresentar);
}
