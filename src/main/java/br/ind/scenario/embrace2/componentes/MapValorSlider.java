/*
 * Holds a slider's remaining time, current value and AtualizacaoAnalogica reference. clonar builds
 * a new instance with the same three values, and both instances share the same
 * AtualizacaoAnalogica object.
 */
package br.ind.scenario.embrace2.componentes;

import br.ind.scenario.embrace2.servico.AtualizacaoAnalogica;

public class MapValorSlider {
    private AtualizacaoAnalogica atualizacao;
    private int tempoRestante;
    private int valorAtual;

    /**
     * Leaves both ints at 0 and the reference null until the setters run.
     */
    public MapValorSlider(){

    }

    public MapValorSlider(int tempoRestante, int valorAtual, AtualizacaoAnalogica atualizacao){
        this.tempoRestante = tempoRestante;
        this.valorAtual = valorAtual;
        this.atualizacao = atualizacao;
    }


    /**
     * Only getAtualizacao is public; the other accessors are package-private.
     */
    int getTempoRestante() {
        return tempoRestante;
    }

    void setTempoRestante(int tempoRestante) {
        this.tempoRestante = tempoRestante;
    }

    public AtualizacaoAnalogica getAtualizacao() {
        return atualizacao;
    }

    void setAtualizacao(AtualizacaoAnalogica atualizacao) {
        this.atualizacao = atualizacao;
    }

    int getValorAtual() {
        return valorAtual;
    }

    void setValorAtual(int valorAtual) {
        this.valorAtual = valorAtual;
    }

    public MapValorSlider clonar(){
        return new MapValorSlider(this.tempoRestante, this.valorAtual, this.atualizacao);
    }
}
