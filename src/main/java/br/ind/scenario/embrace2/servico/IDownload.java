package br.ind.scenario.embrace2.servico;

import br.ind.scenario.embrace2.objetos.MensagemErroCloud;
import br.ind.scenario.embrace2.objetos.SUsuario;
import br.ind.scenario.embrace2.rede.ARQUIVO_DOWNLOAD;

/**
 * Callbacks for a file download: completion with type, path and user returning a boolean, progress
 * with size, and failures such as a missing file, denied access or an error message.
 */
public interface IDownload {

    boolean fimDownload(ARQUIVO_DOWNLOAD tipoArquivo, String caminho, SUsuario usuario);

    void arquivoNaoExiste(SUsuario usuario);

    void mostrarMensagemErro(MensagemErroCloud mensagem);

    void acessoNegado();

    void problemaReceberArquivo();

    void downloadAndamento(ARQUIVO_DOWNLOAD tipoArquivo, int progresso, int tamanho);
}
