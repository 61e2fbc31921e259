/*
 * Receives the progress of the guide database update download as a long.
 */
package br.ind.scenario.embrace2.biblioteca.scenario.guiatv;

public interface IRecebeAtualizacaoDownload
{
    void atualizarPorcentagemAtualizacaoBanco(long paramLong);
}
