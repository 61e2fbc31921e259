package br.ind.scenario.embrace2.biblioteca.scenario.guiatv;

import android.content.ContentResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Storage side of the TV guide. Dates come back as Strings. getProgessoGeradorPlist is a
 * percentage from 0 to 100, while getProgressoTotalGeradorPlist is a total, so the two are not the
 * same unit. getTodasCidades returns GTVGrade objects, which round-trip through plist dictionaries
 * using the Name, Version and Path keys. The reminder methods need the keys programa_codigo and
 * codigo_emissora in the program map. Registering marks the reminders deleted FALSE. Removing only
 * takes them off the calendar and marks them deleted TRUE, so the rows stay and can be recovered
 * by recuperarLembretesProgramacao. That method takes the program map first and the
 * ContentResolver second, the reverse of the other two reminder methods. getArquivoCidade returns
 * untyped values, so callers cast what they read.
 */
interface IDAOGuiaTV
{

    /**
     * Esse banco é baixado só para o servidor e remotos não precisao dessas informações
     * @return se o codigo na memoria é diferente da verão na máquina ou não
     */
    boolean getExisteBancoHashMap();

    /**
     * Passa a data de começo do banco que se encontra na memoria
     *
     * @return Data de começo do banco que se encontra na memoria
     */
    String getDataComecoBanco();

    /**
     * Passa a data final do banco que se encontra na memoria
     *
     * @return Data final do banco que se encontra na memoria
     */
    String getDataFinalBanco();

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
    @SuppressWarnings("unused")
    GUIATV_ESTADO_GERADOR_BANCO_PLIST getEstadoGeradorBancoDoPlist();

    /**
     * Passa o caminho do banco de da local no zip
     *
     * @return Caminho do banco de dado local no zip
     */
    String getCaminhoZipBancoDeDadosPlist();

    /**
     * Passa o caminho do banco de da logo no zip
     *
     * @return Caminho do banco de dado logo no zip
     */
    String getCaminhoZipLogo();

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
     * Pasta completa do LOGO
     * @return  Pasta do LOGO
     */
    String getPastaLogo();


    /**
     * Salva os canais com seus favoritos
     *
     * @param pCanais Canais e favoritos
     */
    @SuppressWarnings("unused")
    void salvarCanais(List<GTVCanal> pCanais);

    /**
     * Salva a posição dos canais para ele poder ser mostrados do jeito correto na tela
     *
     * @param pCanais Canais e seus orders
     */
    void salvarPosicaoDosCanais(List<GTVCanal> pCanais);

    /**
     * Lista de todos os canais Ja orgnizados como deve mostrar na tela
     *
     * @return todos os canais mostrados como na tela
     */
    List<GTVCanal> getTodosCanais();

    /**
     * Lista com todos os canais do history
     *
     * @return todos os canais que existem no history do guia
     */
    List<GTVCanal> getCanaisSalvos();

    /**
     * Baixa o plist do server, cria o local history no db,baixa a logo se for necessário e atualiza o catálogo
     */
    void gerarBancoDoPlist();

    /**
     * Copia o dicionário cities do plist baixado do site
     *
     * @return Todas as cidades mais o link do arquivo
     */
    List<GTVGrade> getTodasCidades();

    /**
     * Pega a cidade escolhida no plist
     *
     * @param pCodigoCidade cidade para pegar o link do arquivo
     * @return Cidade selecionada com link para o arquivo
     */
    HashMap<String, Object> getArquivoCidade(String pCodigoCidade);

    /**
     * Passa a cidade selecionada
     *
     * @return retorna a cidade selecionada
     */
    @SuppressWarnings("unused")
    GTVGrade getGradeSelecionada();

    /**
     * Salva a nova cidade selecionada
     */
    @SuppressWarnings("unused")
    void salvarGradeSelecionada(GTVGrade pGrade);

    /**
     * Deleta uma grade selecionada do GuiaTV
     */
    void deletarGradeSelecionada();

    /**
     * Passa to estado em entre 0 e 100 dizer quanto já foi feito do plist
     *
     * @return o estado do progresso % de 0 a 100
     */
    @SuppressWarnings("unused")
    int getProgessoGeradorPlist();

    /**
     * Passa o total que irá ser o gerador do plist
     *
     * @return Total que o gerador do plist irá ter que atualizar
     */
    int getProgressoTotalGeradorPlist();

    /**
     * Recupera o programação de um canal
     * @param pCodigoCanal código do canal
     */
    HashMap<String, HashMap<String, String>> getProgramacao(String pCodigoCanal);

    /**
     * No contract is given here. IServicoGuiaTV declares the same method.
     */
    void checarConfiguracoesNoPlist();

    /**
     * Remove o plist de 30 dias e atualiza para o de 7 dias
     */
    void prepararArquivoConf();

    /**
     * Cadastra o lembretes dos programas,
     *     Pegando os intervalos  desde a crianção até o último selecionado
     *     e marca deleted :FALSE no banco
     *
     *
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
    @SuppressWarnings("unused")
    void limparListaCalendarioGuiaTV(ContentResolver pContentResolver);
}
