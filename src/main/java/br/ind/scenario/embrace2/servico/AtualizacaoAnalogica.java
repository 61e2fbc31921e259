/*
 * Mutable holder for two public ints, valor and tempo. toString renders them as labelled text.
 */
package br.ind.scenario.embrace2.servico;

public class AtualizacaoAnalogica {
    public int valor;
    public int tempo;

    public AtualizacaoAnalogica(int valor, int tempo) {
        this.valor = valor;
        this.tempo = tempo;
    }

    public String toString() {
        return "Valor " + this.valor + " Tempo " + this.tempo;
    }
}
