/*
 * Callback fired when an icon download of the given TIPO_ARQUIVO_ICONE finishes.
 */
package br.ind.scenario.embrace2.rede;

public interface IDownloadIcones {
	public void fimDownload(TIPO_ARQUIVO_ICONE iconeRetina);
}
