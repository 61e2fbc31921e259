package br.ind.scenario.embrace2.biblioteca.scenario;

import android.content.res.Resources;

import br.ind.scenario.embrace2.R;

/**
 * Status kinds shown by SMensagem. CARREGANDO_PAGINA, CARREGANDO_GRUPO and CARREGANDO_AMBIENTE
 * always use the top bar. CONECTANDO, CONECTANDO_APOS_FALHA and ENVIANDO_COMANDO use the top bar
 * until the active project is generated and the centered dialog after that. All other values use
 * the centered dialog. In the top bar, ACESSO_NEGADO is the only value shown without a spinner,
 * and IFSEI_OCUPADA labels its button with the Cancelar string. Declaration order fixes each
 * ordinal.
 */
@SuppressWarnings("unused")
public enum TIPO_MENSAGEM_STATUS
{
    /**
     * Carregando uma nova página
     */
    CARREGANDO_PAGINA,
    /**
     * Carregando grupo
     */
    CARREGANDO_GRUPO,
    /**
     * Mensagem indicando conexão
     */
    CONECTANDO,
    /**
     * Mensagem indicando modo de teste
     */
    MODO_TESTE,
    /**
     * Mensagem indicando acesso negado
     */
    ACESSO_NEGADO,
    /**
     * Mensagem indicando enviando comando
     */
    ENVIANDO_COMANDO,
    /**
     * Mensagem indicando que está sendo executada uma macro
     */
    EXECUTANDO_MACRO,
    /**
     * Mensagem a ser escolhida pelo usuário
     */
    MENSAGEM_PERSONALIZADA,
    /**
     * Carregando configuração
     */
    CARREGANDO_CONFIGURACAO,
    /**
     * Conexão indisponível
     */
    CONEXOES_INDISPONIVEIS,
    /**
     * Carregando guia de tv
     */
    CARREGANDO_GUIATV,
    /**
     * Atualizando banco de guia de tv
     */
    DOWNLAOD_BANCO_GUIATV,
    /**
     * Macro cancelada
     */
    MACRO_CANCELADA,
    /**
     * Nenhuma mensagem a ser mostrada
     */
    VAZIO,
    /**
     * IFSEI ocupada
     */
    IFSEI_OCUPADA,
    /**
     * Carregando eventos
     */
    CARREGANDO_EVENTOS,
    /**
     * Carregando ambiente
     */
    CARREGANDO_AMBIENTE,
    /**
     * O projeto será atualizado
     */
    PROJETO_SERA_ATUALIZADO,
    /**
     * Problema ao processar projeto
     */
    PROBLEMA_AO_PROCESSAR_PROJETO,
    /**
     * Configurações foram enviadas para o dispositivo
     */
    CONFIGURACOES_ENVIADAS,
    /**
     * Erro ao enviar as configurações para o dispositivo
     */
    ERRO_AO_CONFIGURAR_DISPOSITIVO,
    /**
     * Mensagem indicando que encontrou o dispositivo
     */
    DISPOSITIVO_WIFI_ENCONTRADO,

    /**
     * Mensagem indicando que não encontrou o dispositivo
     */
    DISPOSITIVO_WIFI_NAO_ENCONTRADO,

    /**
     * Mensagem indicando que não está conectado a uma rede WIFI
     */
    DISPOSITIVO_WIFI_SEM_CONEXAO,

    /**
     * Mensagem indicando que não conseguiu conectar a rede wifi do dispositivo
     */
    DISPOSITIVO_WIFI_NAO_CONSEGUIU_CONECTAR,

    /**
     * Mensagem indicando preencha campo e-mail
     */
    PREENCHA_CAMPO_EMAIL,

    /**
     * Mensagem indicando preencha campo senha
     */
    PREENCHA_CAMPO_SENHA,

    /**
     * Mensagem indicando e-mail enviado
     */
    EMAIL_ENVIADO,

    /**
     * Mensagem indicando erro ao recuperar a senha
     */
    ERRO_RECUPERAR_SENHA,

    /**
     * Mensagem indicando conexão após uma falha
     */
    CONECTANDO_APOS_FALHA;

    /**
     * Text for this value, taken from res. EXECUTANDO_MACRO and VAZIO give an empty string, and so
     * do MENSAGEM_PERSONALIZADA and MACRO_CANCELADA, which have no case. SMensagem replaces the
     * text only for MENSAGEM_PERSONALIZADA, using the text from setTextoMensagem. A new value
     * needs its own case here or it is shown empty.
     */
    public String toString(Resources res)
    {
        String texto = "";
        switch (this)
        {
            case CARREGANDO_EVENTOS:
                texto = res.getString(R.string.CarregandoEventos);
                break;
            case CARREGANDO_AMBIENTE:
                texto = res.getString(R.string.CarregandoAmbiente);
                break;
            case CARREGANDO_PAGINA:
                texto = res.getString(R.string.CarregandoPagina);
                break;
            case CARREGANDO_GRUPO:
                texto = res.getString(R.string.CarregandoGrupo);
                break;
            case CONECTANDO:
                texto = res.getString(R.string.MensagemConectando);
                break;
            case CONECTANDO_APOS_FALHA:
                texto = res.getString(R.string.MensagemConectandoAposFalha);
                break;
            case PROJETO_SERA_ATUALIZADO:
                texto = res.getString(R.string.OProjetoSeraAtualizado);
                break;
            case ACESSO_NEGADO:
                texto = res.getString(R.string.AcessoNegado);
                break;
            case ENVIANDO_COMANDO:
                texto = res.getString(R.string.EnviandoComando);
                break;
            case EXECUTANDO_MACRO:
                break;
            case CONEXOES_INDISPONIVEIS:
                texto = res.getString(R.string.conexoesIndisponiveis);
                break;
            case CARREGANDO_CONFIGURACAO:
                texto = res.getString(R.string.carregandoConfiguracao);
                break;
            case CARREGANDO_GUIATV:
                texto = res.getString(R.string.carregandoGuiaTV);
                break;
            case DOWNLAOD_BANCO_GUIATV:
                texto = res.getString(R.string.atualizandoBanco);
                break;
            case IFSEI_OCUPADA:
                texto = res.getString(R.string.aguardando);
                break;
            case MODO_TESTE:
                texto = res.getString(R.string.mensagemModoTeste);
                break;
            case PROBLEMA_AO_PROCESSAR_PROJETO:
                texto = res.getString(R.string.problemaAoProcessarProjeto);
                break;
            case VAZIO:
                break;
            case CONFIGURACOES_ENVIADAS:
                texto = res.getString(R.string.configuracoes_enviadas);
                break;
            case ERRO_AO_CONFIGURAR_DISPOSITIVO:
                texto = res.getString(R.string.erro_ao_enviar_configuracoes);
                break;
            case DISPOSITIVO_WIFI_ENCONTRADO:
                texto = res.getString(R.string.configuracoes_enviadas);
                break;
            case DISPOSITIVO_WIFI_NAO_ENCONTRADO:
                texto = res.getString(R.string.dispositivo_wifi_nao_encontrado);
                break;

            case PREENCHA_CAMPO_EMAIL:
                texto = res.getString(R.string.preencha_campo_email);
                break;

            case EMAIL_ENVIADO:
                texto = res.getString(R.string.email_enviado);
                break;

            case PREENCHA_CAMPO_SENHA:
                texto = res.getString(R.string.preencha_campo_senha);
                break;

            case ERRO_RECUPERAR_SENHA:
                texto = res.getString(R.string.erro_recuperar_senha);
                break;

            case DISPOSITIVO_WIFI_SEM_CONEXAO:
                texto = res.getString(R.string.dispositivo_wifi_sem_conexao);
                break;


            case DISPOSITIVO_WIFI_NAO_CONSEGUIU_CONECTAR:
                texto = res.getString(R.string.nao_foi_possivel_conectar);
                break;
        }

        return texto;
    }

}
