package br.ind.scenario.embrace2.biblioteca.scenario.guiatv;

/**
 * All three arguments of iniciarEnviarGuiaTV are full file paths. The doc lists only VAZIO, FIM
 * and CONECTADO, but getEstado can return any GUIATV_ENVIA_CONFIGURACAO value, including the
 * per-file states.
 */
@SuppressWarnings("unused")
interface IGuiaTVEnviarConfig {

    /**
     * Inicia a conexão com o IPhone para enviar os arquivos de conf do guiaTV
     * @param caminhoArquivoBD caminho completo do zip do banco do guiatv (ARQ3)
     * @param caminhoArquivoImagens caminho completo do zip das imagens dos logos (ARQ2)
     * @param caminhoArquiovoConfiguracao caminho completo do arquivo de configuração (ARQ1)
     */
    void iniciarEnviarGuiaTV(String caminhoArquivoBD, String caminhoArquivoImagens, String caminhoArquiovoConfiguracao);

    /**
     * Pega o estado da transferência
     *
     * VAZIO             -> Caso o canal aberto e o favorito estejão nulos
     * FIM               -> Termino do envio arquivos;
     * CONECTADO         -> So foi conectado
     *
     * @return Retosa o estado Atual do envio
     */
    GUIATV_ENVIA_CONFIGURACAO getEstado();

    /**
     * Cancelar envio (Caso precise cancelar antes da hora)
     */
    void disconnect();

}
