package br.ind.scenario.embrace2.biblioteca.scenario.guiatv;

/**
 * The three arguments of iniciarProcura are full file paths where the received files are
 * written. getValorParcial is the percentage of the whole transfer, from 0 to 100: the three
 * files add 10, 45 and 45. For example, 32.5 during RECEBENDO_ARQ2 means half of the second file
 * has arrived.
 */
@SuppressWarnings("unused")
interface IGuiaTVReceberConfig
{

    /**
     * Inicia o serviço do IGuiaTVReceberConfig
     *
     * @param caminhoArquivoConfiguracao caminho completo onde gravar o arquivo de configuração (ARQ1)
     * @param caminhoLogo                caminho completo onde gravar o zip dos logos (ARQ2)
     * @param caminhoBancoPlist          caminho completo onde gravar o zip do banco (ARQ3)
     */
    void iniciarProcura(String caminhoArquivoConfiguracao, String caminhoLogo, String caminhoBancoPlist);

    /**
     * Pega o estado da transferência
     *
     * ENVIOU_ARQ1       -> Quando o primeiro arquivo é recebido (primaryList.txt)
     * ENVIOU_ARQ2       -> Quando o segundo arquivo é recebido  (favoriteList.txt)
     * ENVIOU_ARQ3       -> Quando o terceiro arquivo é recebido  (zipFavoritas.zip)
     *
     * RECEBENDO_ARQ1    -> Quando Recebendo o primeiro Arquivo
     * RECEBENDO_ARQ2    -> Quando Recebendo o Segundo arquivo
     * RECEBENDO_ARQ3    -> Quando Recebendo o Terceiro arquivo
     *
     * VAZIO             -> Caso o canal aberto e o favorito estejão nulos
     * FIM               -> Termino do envio arquivos;
     * @return Retosa o estado Atual do recebimento
     */
    GUIATV_RECEBIMENTO_CONFIG getEstado();

    /**
     * Pega o estado atual do recebimento do arquivo
     * @return percentage, 0 to 100, of the whole transfer received so far
     */
    float getValorParcial();

    /**
     * Cancelar o recebimento dos arquivos
     */
    void disconnect();
}
