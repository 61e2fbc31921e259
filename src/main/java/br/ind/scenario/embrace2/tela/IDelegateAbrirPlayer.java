/*
 * Single-method callback to open a player for a nullable Integer.
 */
package br.ind.scenario.embrace2.tela;

interface IDelegateAbrirPlayer {
    void abrirPlayer(Integer musica);
}
