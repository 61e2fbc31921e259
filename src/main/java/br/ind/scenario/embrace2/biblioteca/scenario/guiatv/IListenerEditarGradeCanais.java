/*
 * Single callback telling the listener that the channel-grid editor is closing.
 */
package br.ind.scenario.embrace2.biblioteca.scenario.guiatv;

interface IListenerEditarGradeCanais {
    void fechandoEditarGradeCanais();
}
