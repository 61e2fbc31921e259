/*
 * Lists the responses and status events the network layer reports, and gives part of them readable
 * Portuguese labels through toString.
 */
package br.ind.scenario.embrace2.rede;

/**
 * Declaration order sets ordinal() and values(), so inserting or moving constants changes those
 * results for any code that relies on them.
 */
public enum RESPOSTA_CENTRAL {

    CENTRAL_RECEBEU_ATUALIZACAO,
    CENTRAL_TENTANDO_CONECTAR,
    CENTRAL_CONECTADA,
    PING,
    CENTRAL_DESCONECTADA,
    ACESSO_NEGADO,
    ATUALIZAR_PROJETO,
    DOWNLOAD_PROJETO,
    CENTRAL_RECEBEU_ATUALIZAR_GUIATV,
    RECEBEU_INFORMACOES_CENTRAL,
    RECEBEU_LISTA_EVENTOS,
    CENTRAL_RECEBEU_CONTROLE,
    CENTRAL_RECEBEU_JUMPPAGE,
    RECEBEU_MENSAGEM,
    LISTA_USUARIO_PRONTA,
    RECEBEU_DADOS_IP_LOCAL,
    CHECAR_VERSAO_USUARIO,
    CENTRAL_ANTIGA,
    AGUARDANDO_SENHA,
    SENHA_INCORRETA,
    RECEBEU_LISTA_PROJETOS,
    ACESSO_NEGADO_LISTA,
    SOLICITA_NOVA_SENHA_USUARIO,
    SOLICITA_FOTOS_PROJETOS,
    FIM_RECEBIMENTO_ARQUIVO,
    DESCONECTOU,
    ERRO_CLOUD,
    TAMANHO_ARQUIVO_DOWNLOAD,
    ABRIU_CANAL_COMUNICACAO,
    REENVIANDO_MENSAGEM,
    RECEBEU_RESPOSTA,
    CONECTANDO_PRIMEIRA_VEZ,
    CENTRAL_TENTANDO_RECONECTAR,
    CHAVEOU,
    CENTRAL_RECEBEU_MSUICA_FONTE,
    RECEBEU_ATIVIDADE;

    /**
     * Twenty-two constants get a fixed label; the other fourteen, such as ERRO_CLOUD or CHAVEOU,
     * fall back to Enum.toString and print their own name. Labels do not always match names, e.g.
     * CENTRAL_RECEBEU_JUMPPAGE prints Recebeu fonte. valueOf and name() use the constant name,
     * never this text, so the label cannot be parsed back.
     */
    @Override
    public String toString() {
        switch (this) {
            case ACESSO_NEGADO:
                return "Acesso Negado";
            case ATUALIZAR_PROJETO:
                return "Atualizar Proejto";
            case CENTRAL_CONECTADA:
                return "Central conectada";
            case CENTRAL_DESCONECTADA:
                return "Central desconectada";
            case CENTRAL_RECEBEU_ATUALIZACAO:
                return "Recebeu atualização";
            case CENTRAL_RECEBEU_ATUALIZAR_GUIATV:
                return "Atualização guia tv";
            case CENTRAL_TENTANDO_CONECTAR:
                return "Tentando conectar";
            case DOWNLOAD_PROJETO:
                return "Download projeto";
            case PING:
                return "Ping";
            case RECEBEU_INFORMACOES_CENTRAL:
                return "Informações central";
            case RECEBEU_LISTA_EVENTOS:
                return "Lista de Eventos";
            case CENTRAL_RECEBEU_CONTROLE:
                return "Recebeu controle";
            case CENTRAL_RECEBEU_JUMPPAGE:
                return "Recebeu fonte";
            case RECEBEU_MENSAGEM:
                return "Recebeu Mensagem";
            case RECEBEU_DADOS_IP_LOCAL:
                return "Recebeu IP local";
            case CENTRAL_ANTIGA:
                return "Central desatualizada";
            case AGUARDANDO_SENHA:
                return "Aguardando senha";
            case SENHA_INCORRETA:
                return "Senha incorreta";
            case DESCONECTOU:
                return "Desconectou";
            case RECEBEU_LISTA_PROJETOS:
                return "Recebeu lista projetos";
            case SOLICITA_FOTOS_PROJETOS:
                return "Solicita fotos projetos ";
            case FIM_RECEBIMENTO_ARQUIVO:
                return "FIM_RECEBIMENTO_ARQUIVO";
        }
        return super.toString();
    }

}
