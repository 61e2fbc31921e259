package br.ind.scenario.embrace2.biblioteca.scenario.guiatv;

import android.content.ContentResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Service over the TV guide, built from a GTVConfiguracao, as GTVListaCanais does. Many methods
 * parallel IDAOGuiaTV under other names: getComecoData and getFimData match getDataComecoBanco and
 * getDataFinalBanco, getTodasGrades matches getTodasCidades, and salvarCidadeSelecionada matches
 * salvarGradeSelecionada. Keep both sides in step when changing a signature. Receiving and sending
 * have separate state getters and cancel methods, one pair for each direction. getEstadoEnvio and
 * getEstadoRecebimento can return any value of their enum, not only the states listed in the docs.
 * getValorParcial is the percentage, 0 to 100, of the whole transfer (the three files add 10, 45
 * and 45). The reminder methods need the keys
 * programa_codigo and codigo_emissora in the program map, and recuperarLembretesProgramacao takes
 * the ContentResolver as its second argument, not its first.
 */
public interface IServicoGuiaTV {

    /**
     * Pega o estado da transferência
     * <p>
     * ENVIOU_ARQ1       -> Quando o primeiro arquivo é recebido (primaryList.txt)
     * ENVIOU_ARQ2       -> Quando o segundo arquivo é recebido  (favoriteList.txt)
     * ENVIOU_ARQ3       -> Quando o terceiro arquivo é recebido  (zipFavoritas.zip)
     * <p>
     * RECEBENDO_ARQ1    -> Quando Recebendo o primeiro Arquivo
     * RECEBENDO_ARQ2    -> Quando Recebendo o Segundo arquivo
     * RECEBENDO_ARQ3    -> Quando Recebendo o Terceiro arquivo
     * <p>
     * VAZIO             -> Caso o canal aberto e o favorito estejão nulos
     * FIM               -> Termino do envio arquivos;
     *
     * @return Retosa o estado Atual do recebimento
     */
    GUIATV_RECEBIMENTO_CONFIG getEstadoRecebimento();

    /**
     * Inicia o recebimento dos arquivos de configuração
     */
    void iniciarRecebimentoGuiaTV();

    /**
     * Inicia a transferencia dos arquivos do GuiaTV para a televisão
     */
    void enviarConfiguracaoGuiaTV();

    /**
     * Pega o estado da transferência
     * <p>
     * VAZIO             -> Caso o canal aberto e o favorito estejão nulos
     * FIM               -> Termino do envio arquivos;
     * CONECTADO         -> Somente estado conectado
     *
     * @return Retosa o estado Atual do envio
     */
    GUIATV_ENVIA_CONFIGURACAO getEstadoEnvio();

    /**
     * Cancelar o recebimento
     */
    void cancelarRecebimento();

    /**
     * Cancelar o envio
     */
    void cancelarEnvio();

    /**
     * Pega o estado atual do recebimento do arquivo
     *
     * @return percentage, 0 to 100, of the whole transfer received so far
     */
    float getValorParcial();

    /**
     * Baixa o plist do server, cria o local history no db,baixa a logo se for necessário e atualiza o catálogo
     */
    void gerarBancoDoPlist();

    /**
     * Esse banco é baixado só para o servidor e remotos não precisao dessas informações
     *
     * @return se o codigo na memoria é diferente da verão na máquina ou não
     */
    boolean getExisteBancoHashMap();

    /**
     * Passa a data de começo do banco que se encontra na memoria
     *
     * @return Data de começo do banco que se encontra na memoria
     */
    String getComecoData();

    /**
     * Passa a data final do banco que se encontra na memoria
     *
     * @return Data final do banco que se encontra na memoria
     */
    String getFimData();

    /**
     * Passa a data final do banco na plist que vem do site
     *
     * @return Data final do banco na plist que vem do site
     */
    String getDataFinalPlist();

    /**
     * Passa o estado do gerador do banco a partir do plist
     *
     * @return estado do gerador do banco do plist
     */
    GUIATV_ESTADO_GERADOR_BANCO_PLIST getEstadoGeradorBancoDoPlist();

    /**
     * informa a senha do guia
     *
     * @return senha do guia
     */
    String getSenhaGuiaTV();

    /**
     * Salva a senha do guia
     *
     * @param pSenha nova senha do guia
     */
    void salvarSenha(String pSenha);

    /**
     * Pega a pasta do LOGO
     *
     * @return Pasta do LOGO
     */
    String getPastaLogo();

    /**
     * Copia o dicionário cities do plist baixado do site
     *
     * @return Todas as cidades mais o link do arquivo
     */
    List<GTVGrade> getTodasGrades();

    /**
     * Pega a cidade escolhida no plist
     *
     * @param pNomeGrade cidade para pegar o link do arquivo
     * @return Cidade selecionada com link para o arquivo
     */
    HashMap<String, Object> getArquivoCidade(String pNomeGrade);

    /**
     * Passa a cidade selecionada
     *
     * @return retorna a cidade selecionada
     */
    GTVGrade getGradeSelecionada();

    /**
     * Salva a nova cidade selecionada
     */
    void salvarCidadeSelecionada(GTVGrade pGrade);

    /**
     * Deleta uma grade selecionada do GuiaTV
     */
    void deletarGradeSelecionada();

    boolean temFavorito();

    boolean bancoAntigo();

    /**
     * Takes the same long percentage as
     * IRecebeAtualizacaoDownload.atualizarPorcentagemAtualizacaoBanco.
     */
    void setPorcentagemDownload(long pPorcentagem);

    /**
     * Per the DAO docs, this list is ordered as shown on screen, while getCanaisSalvos holds every
     * channel in the history. GTVListaCanais uses getCanaisSalvos.
     */
    List<GTVCanal> getTodosCanais();

    /**
     * Lista com todos os canais do history
     *
     * @return todos os canais que existem no history do guia
     */
    List<GTVCanal> getCanaisSalvos();

    void salvarCanais(List<GTVCanal> selecionados);

    void atualizarLista();

    /**
     * Passa to estado em entre 0 e 100 dizer quanto já foi feito do plist
     *
     * @return o estado do progresso % de 0 a 100
     */
    int getProgessoGeradorPlist();

    /**
     * Passa o total que irá ser o gerador do plist
     *
     * @return Total que o gerador do plist irá ter que atualizar
     */
    int getProgressoTotalGeradorPlist();

    /**
     * Salva a posição dos canais para ele poder ser mostrados do jeito correto na tela
     *
     * @param pCanais Canais e seus orders
     */
    void salvarPosicaoDosCanais(List<GTVCanal> pCanais);

    /**
     * Recupera o programação de um canal
     * @param pCodigoCanal código do canal
     */
    HashMap<String, HashMap<String, String>> getProgramacao(String pCodigoCanal);

    void checarConfiguracoesNoPlist();

    /**
     * Remove o plist de 30 dias e atualiza para o de 7 dias
     */
    void prepararArquivoConf();

    /**
     * Cadastra o lembretes dos programas,
     *     Pegando os intervalos  desde a crianção até o último selecionado
     *     e marca deleted :FALSE no banco
     * @param pContentResolver Banco para cadastra os lembretes
     * @param pInformacoesDoPrograma informações do programa, Precisa da chave *programa_codigo*,*codigo_emissora* respectivamente código do programa e código do canal
     * @param pListaLembretes Lista de intervalos que o usuario quer lembrar
     */
    void cadastrarLembretesProgramacao(ContentResolver pContentResolver, HashMap<String, String> pInformacoesDoPrograma, ArrayList<ENUM_INTERVALO_LEMBRETES> pListaLembretes);

    /**
     * Remove somente do calendário as informações
     *     Não apaga no banco do EMBRace, somente coloca os eventos DELETED :TRUE
     * @param pContentResolver banco de dados para remover
     * @param pInformacoesDoPrograma informações do programa, Precisa da chave *programa_codigo*,*codigo_emissora* respectivamente código do programa e código do canal
     */
    void removerLembreteProgramacao(ContentResolver pContentResolver, HashMap<String, String> pInformacoesDoPrograma);

    /**
     * Recupera do banco do EMBRace as informações de todos os lembretes que precisa ser gravados
     * @param pInformacoesDoPrograma informações do programa, Precisa da chave *programa_codigo*,*codigo_emissora* respectivamente código do programa e código do canal
     * @return lista de intervalos que precisa lembrar
     */
    ArrayList<ENUM_INTERVALO_LEMBRETES> recuperarLembretesProgramacao(HashMap<String, String> pInformacoesDoPrograma, ContentResolver pContentResolver);

    /**
     * Remove no banco dados do calendário do Android
     * @param pContentResolver banco do calendário do Android
     */
    void limparListaCalendarioGuiaTV(ContentResolver pContentResolver);
}
