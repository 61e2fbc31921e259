/*
 * Upload callbacks: progress as current of total, success for each file, and the end of the
 * upload.
 */
package br.ind.scenario.embrace2.rede;

public interface IEnviandoArquivo {
	public void enviandoArquivo(int atual, int total);
	public void arquivoGravadoComSucesso(String nomeArquivo);
	public void fimDeEnvioArquivo();
}
