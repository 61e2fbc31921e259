/*
 * Lists packet types and converts each one to and from a one-byte numeric code. getTipoPacote
 * turns a received byte into a constant, and getByte turns a constant back into its byte. The two
 * switches are separate tables, so a code added or changed in one must be copied into the other,
 * or a round trip breaks. The codes are written out explicitly and do not follow declaration
 * order, so ordinal() cannot stand in for them. A byte with no case decodes to null, and a
 * constant with no case encodes to 0.
 */
package br.ind.scenario.embrace2.rede;

/**
 * Declaration order only affects ordinal() and values(), and it differs from code order:
 * CENTRAL_RESPONDE_CONEXAO has ordinal 0 but code 2. Reordering the constants changes their
 * ordinals but not their codes.
 */
public enum TIPO_PACOTE_CENTRAL {
    CENTRAL_RESPONDE_CONEXAO,
    CENTRAL_ENVIA_LISTA_DE_PROJETOS,
    DISPOSITIVO_ATUALIZAR,
    /**
     * NENHUM has a case in neither switch. getByte gives it 0, and getTipoPacote(0) returns null,
     * not NENHUM.
     */
    NENHUM,
    SENHA_ACESSO,
    PING,
    INFORMACOES_CENTRAL,
    TAMANHO_ARQUIVO_DOWNLOAD,
    NOVAS_CONFIGURACOES_GUIATV,
    FIM_DE_ESPELHO,
    SENHA_INCORRETA,
    COMANDO_DIGITAL,
    COMANDO_ANALOGICO,
    COMANDO_ANALOGICO_COM_TEMPO,
    COMANDO_TEXTO,
    COMANDO_TEXTO_GRANDE,
    RECEBENDO_BYTES_ARQUIVO,
    FIM_RECEBIMENTO_ARQUIVO,
    VERSAO_ANTIGA,
    SOLICITA_ARQUIVO,
    EVENTOS,
    INFORMA_ESTADO_SALVAR_ARQUIVO,

    /**
     * CONTROLE, JUMPPAGE and MENSAMGEM take codes 34, 33 and 35, so declaration order and code
     * order differ even inside a block.
     */
    CONTROLE,
    JUMPPAGE,
    MENSAMGEM,

    ACK,
    PC_SOLICITA_EVENTOS,
    PC_ATUALIZA_EVENTOS,
    PC_ENVIA_GUID_E_VERSAO_PROJETO,
    PC_SOLICITA_LISTA_PROJETOS,
    PC_SOLICITANDO_PROJETO,
    PC_ENVIA_SENHA,
    PC_SOLICITA_DOWNLOAD_GUIATV,
    PC_ENVIA_DIGITOS_GUIATV,
    PC_INFORMA_ATUALIZACAO_PROJETO,

    PC_NOVA_VERSAO_CENTRAL,
    PC_COMANDO_ESPELHO,
    PC_COMANDO_ESTA_PRESS,
    PC_AUTENTICACAO_USUARIO,
    PC_AUTENTICACAO_RESULTADO,
    PC_LISTA_USUARIOS,
    PC_RECEBIMENTO_LISTA_USUARIO,
    PC_UPLOAD_USUARIO,
    PC_FIM_UPLOAD_USUARIO,
    PC_RESPOSTA_UPLOAD,
    PC_VERSAO_USUARIO,
    PC_RESPOSTA_VERSAO_USUARIO,
    PC_SOLICITA_ARQUIVO_USUARIO,
    PC_CADASTRO_USUARIO,
    PC_DELETAR_USUARIO,
    PC_PERGUNTA_IP_LOCAL,

    /**
     * The run from PC_RESPONDE_IP_LOCAL (58) to PC_SOLICITA_FOTOS_PROJETOS (64) skips 59, which
     * has no constant in either direction.
     */
    PC_RESPONDE_IP_LOCAL,
    PC_ENVIAR_FOTO_USUARIO,
    PC_FIM_FOTO_USUARIO,
    PC_SOLICITA_FOTO_USUARIO,
    PC_CHECAR_VERSAO_USUARIO,
    PC_SOLICITA_FOTOS_PROJETOS,

    COMANDO_ATUALIZA_MIDIA_AMBIENTE,
    COMANDO_TOKEN_APP,
    COMANDO_PEDIDO_LISTA_NOTIFICACAO,
    COMANDO_RESPOSTA_LISTA_NOTIFICACAO,
    COMANDO_PEDIDO_LISTA_TRIGGER,
    COMANDO_RESPOSTA_LISTA_TRIGGER,
    COMANDO_SALVAR_NOTIFICACAO,
    COMANDO_EXCLUIR_NOTIFICACAO,
    COMANDO_HABILITAR_NOTIFICACAO,
    COMANDO_DESABILITAR_NOTIFICACAO,
    COMANDO_MUSICA,

    COMANDO_FONTE,
    COMANDO_SOLICITA_CAT,
    COMANDO_RECEBE_CAT,
    COMANDO_SOLICITA_MUDANCA_STATUS_CAT,
    COMANDO_RECEBE_STATUS_CAT,
    COMANDO_ENVIA_DADOS_CAT,
    COMANDO_TEMPOS_ROOM_CONTROL,
    COMANDO_ENVIA_TEMPOS_ROOM_CONTROL,
    COMANDO_AJUSTES_HORARIO,
    COMANDO_ENVIA_AJUSTES_HORARIO,
    COMANDO_LUMINOSIDADE,
    COMANDO_SOLITAR_EVENTOS_ASTRONOMICO,
    COMANDO_ALTERAR_EVENTOS_ASTRONOMICO,
    COMANDO_RECEBER_EVENTOS_ASTRONOMICO,
    COMANDO_ATIVAR_CENA,
    COMANDO_DISPOSITIVO_STATUS,
    COMANDO_SOLICITA_HARVESTING,
    COMANDO_RECEBE_HARVESTING,
    COMANDO_ENVIA_HARVESTING,
    COMANDO_ATIVIDADE,

    // Comandos de portas
    DOOR_STATE_COMMAND,

    /**
     * These last constants take 105, 114 and 115, well above the other codes. Every code stays at
     * or below 117, which is inside the signed byte range that ends at 127.
     */
    SEND_EQUIPMENTS_ACTION,
    RECEIVE_EQUIPMENTS_PENDING_ACTION;


    /**
     * Decodes by exact match against the cases below, for example getTipoPacote((byte) 37) returns
     * ACK. Java's byte is signed, so a raw value of 200 taken from a buffer arrives as -56 and
     * matches no case.
     */
    public static TIPO_PACOTE_CENTRAL getTipoPacote(byte tipo) {
        // The byte is promoted to int for the switch, so each case label must be a constant that
        // fits in a byte.
        switch (tipo) {
            case 1:
                return PC_ENVIA_GUID_E_VERSAO_PROJETO;
            case 2:
                return CENTRAL_RESPONDE_CONEXAO;
            case 3:
                return FIM_DE_ESPELHO;
            case 4:
                return PC_SOLICITA_LISTA_PROJETOS;
            case 5:
                return CENTRAL_ENVIA_LISTA_DE_PROJETOS;
            case 6:
                return PC_SOLICITANDO_PROJETO;
            case 7:
                return COMANDO_DIGITAL;
            case 8:
                return COMANDO_ANALOGICO;
            case 9:
                return COMANDO_TEXTO;
            case 10:
                return DISPOSITIVO_ATUALIZAR;
            case 11:
                return PING;
            case 12:
                return SENHA_ACESSO;
            case 13:
                return PC_ENVIA_SENHA;
            case 14:
                return SENHA_INCORRETA;


            // Code 18 has no case here or in getByte, so a byte of 18 decodes to null.
            case 15:
                return NOVAS_CONFIGURACOES_GUIATV;
            case 16:
                return PC_SOLICITA_DOWNLOAD_GUIATV;
            case 17:
                return TAMANHO_ARQUIVO_DOWNLOAD;


            case 19:
                return INFORMACOES_CENTRAL;
            case 20:
                return COMANDO_ANALOGICO_COM_TEMPO;
            case 21:
                return RECEBENDO_BYTES_ARQUIVO;
            case 22:
                return FIM_RECEBIMENTO_ARQUIVO;
            case 23:
                return PC_SOLICITA_EVENTOS;
            case 24:
                return PC_ATUALIZA_EVENTOS;

            // Code 25 is skipped in the same way as 18, and so are 36 and 38 further down.
            case 26:
                return VERSAO_ANTIGA;
            case 27:
                return PC_INFORMA_ATUALIZACAO_PROJETO;
            case 28:
                return SOLICITA_ARQUIVO;
            case 29:
                return EVENTOS;

            // Code 30 belongs to COMANDO_DISPOSITIVO_STATUS, which is declared much later in the
            // enum. getByte lists it among the 90s.
            case 30:
                return COMANDO_DISPOSITIVO_STATUS;

            case 31:
                return INFORMA_ESTADO_SALVAR_ARQUIVO;
            case 32:
                return PC_ENVIA_DIGITOS_GUIATV;


            case 33:
                return JUMPPAGE;
            case 34:
                return CONTROLE;
            case 35:
                return MENSAMGEM;

            case 37:
                return ACK;

            case 39:
                return PC_NOVA_VERSAO_CENTRAL;
            case 40:
                return PC_COMANDO_ESPELHO;
            case 41:
                return PC_COMANDO_ESTA_PRESS;

            //usuario...
            case 42:
                return PC_AUTENTICACAO_USUARIO;
            case 43:
                return PC_AUTENTICACAO_RESULTADO;
            case 44:
                return PC_LISTA_USUARIOS;
            case 45:
                return PC_RECEBIMENTO_LISTA_USUARIO;
            case 46:
                return PC_UPLOAD_USUARIO;
            case 47:
                return PC_FIM_UPLOAD_USUARIO;
            case 48:
                return PC_RESPOSTA_UPLOAD;
            case 49:
                return PC_VERSAO_USUARIO;
            case 50:
                return PC_RESPOSTA_VERSAO_USUARIO;
            case 51:
                return PC_SOLICITA_ARQUIVO_USUARIO;


            // Codes 52 and 53 have no case, nor do 56 and 59 further down.
            case 54:
                return PC_CADASTRO_USUARIO;
            case 55:
                return PC_DELETAR_USUARIO;
            case 57:
                return PC_PERGUNTA_IP_LOCAL;
            case 58:
                return PC_RESPONDE_IP_LOCAL;
            case 60:
                return PC_ENVIAR_FOTO_USUARIO;
            case 61:
                return PC_FIM_FOTO_USUARIO;
            case 62:
                return PC_SOLICITA_FOTO_USUARIO;
            case 63:
                return PC_CHECAR_VERSAO_USUARIO;
            case 64:
                return PC_SOLICITA_FOTOS_PROJETOS;
            case 65:
                return COMANDO_ATUALIZA_MIDIA_AMBIENTE;
            case 66:
                return COMANDO_TOKEN_APP;
            // Here cases 67 to 69 run in code order, while getByte lists 68 and 69 before 67. The
            // order of labels in a switch has no effect on the result.
            case 67:
                return COMANDO_SALVAR_NOTIFICACAO;
            case 68:
                return COMANDO_PEDIDO_LISTA_NOTIFICACAO;
            case 69:
                return COMANDO_RESPOSTA_LISTA_NOTIFICACAO;
            case 72:
                return COMANDO_PEDIDO_LISTA_TRIGGER;
            case 73:
                return COMANDO_RESPOSTA_LISTA_TRIGGER;
            case 74:
                return COMANDO_HABILITAR_NOTIFICACAO;
            case 75:
                return COMANDO_DESABILITAR_NOTIFICACAO;
            case 76:
                return COMANDO_EXCLUIR_NOTIFICACAO;
            case 77:
                return COMANDO_MUSICA;
            case 78:
                return COMANDO_FONTE;
            case 79:
                return COMANDO_SOLICITA_MUDANCA_STATUS_CAT;
            case 80:
                return COMANDO_RECEBE_STATUS_CAT;
            case 81:
                return COMANDO_SOLICITA_CAT;
            case 82:
                return COMANDO_RECEBE_CAT;
            case 83:
                return COMANDO_ENVIA_DADOS_CAT;
            case 84:
                return COMANDO_TEMPOS_ROOM_CONTROL;
            case 85:
                return COMANDO_ENVIA_TEMPOS_ROOM_CONTROL;
            case 86:
                return COMANDO_LUMINOSIDADE;
            case 87:
                return COMANDO_AJUSTES_HORARIO;
            case 88:
                return COMANDO_ENVIA_AJUSTES_HORARIO;
            case 89:
                return COMANDO_SOLITAR_EVENTOS_ASTRONOMICO;
            case 90:
                return COMANDO_ALTERAR_EVENTOS_ASTRONOMICO;
            case 91:
                return COMANDO_RECEBER_EVENTOS_ASTRONOMICO;
            case 92:
                return COMANDO_ATIVAR_CENA;
            case 93:
                return COMANDO_SOLICITA_HARVESTING;
            case 94:
                return COMANDO_RECEBE_HARVESTING;
            case 95:
                return COMANDO_ENVIA_HARVESTING;
            // The last blocks leave gaps at 96–98, 100–104, 106–113 and 116. Those values, along
            // with 0, 118–127 and every negative byte, reach the null return.
            case 99:
                return COMANDO_ATIVIDADE;
            case 105:
                return DOOR_STATE_COMMAND;
            case 114:
                return SEND_EQUIPMENTS_ACTION;
            case 115:
                return RECEIVE_EQUIPMENTS_PENDING_ACTION;
            case 117:
                return COMANDO_TEXTO_GRANDE;
        }

        // null is the only signal for an unknown code, and callers must check for it: passing it
        // to getByte throws NullPointerException.
        return null;
    }

    /**
     * Encodes a constant through the cases below; each case sets result and breaks, and none falls
     * through. For example, getByte(ACK) gives 37, and getTipoPacote((byte) 37) gives ACK back.
     */
    public static byte getByte(TIPO_PACOTE_CENTRAL code) {
        // Any constant without a case keeps this 0, NENHUM among them. No case in getTipoPacote
        // uses 0, so that byte decodes to null.
        byte result = 0;

        // Switching on a null enum reference throws NullPointerException before any case is
        // tested.
        switch (code) {
            case DISPOSITIVO_ATUALIZAR:
                result = 10;
                break;
            case PING:
                result = 11;
                break;
            case SENHA_ACESSO:
                result = 12;
                break;
            case PC_ENVIA_SENHA:
                result = 13;
                break;
            case SENHA_INCORRETA:
                result = 14;
                break;
            case NOVAS_CONFIGURACOES_GUIATV:
                result = 15;
                break;
            case PC_INFORMA_ATUALIZACAO_PROJETO:
                result = 27;
                break;
            case SOLICITA_ARQUIVO:
                result = 28;
                break;
            case EVENTOS:
                result = 29;
                break;
            case INFORMA_ESTADO_SALVAR_ARQUIVO:
                result = 31;
                break;
            // PC_ENVIA_GUID_E_VERSAO_PROJETO takes code 1. The first cases of this switch are not
            // in numeric order, and that does not matter for the result.
            case PC_ENVIA_GUID_E_VERSAO_PROJETO:
                result = 1;
                break;
            case COMANDO_ANALOGICO_COM_TEMPO:
                result = 20;
                break;
            case CENTRAL_RESPONDE_CONEXAO:
                result = 2;
                break;
            case FIM_DE_ESPELHO:
                result = 3;
                break;
            case PC_SOLICITA_LISTA_PROJETOS:
                result = 4;
                break;
            case CENTRAL_ENVIA_LISTA_DE_PROJETOS:
                result = 5;
                break;
            case PC_SOLICITANDO_PROJETO:
                result = 6;
                break;
            case COMANDO_DIGITAL:
                result = 7;
                break;
            case COMANDO_ANALOGICO:
                result = 8;
                break;
            case COMANDO_TEXTO:
                result = 9;
                break;
            case COMANDO_TEXTO_GRANDE:
                // 117 is the largest code, and as an in-range constant it is assigned to the byte
                // without a cast.
                result = 117;
                break;
            case PC_SOLICITA_DOWNLOAD_GUIATV:
                result = 16;
                break;
            case TAMANHO_ARQUIVO_DOWNLOAD:
                result = 17;
                break;
            case INFORMACOES_CENTRAL:
                result = 19;
                break;
            case RECEBENDO_BYTES_ARQUIVO:
                result = 21;
                break;
            case FIM_RECEBIMENTO_ARQUIVO:
                result = 22;
                break;
            case PC_SOLICITA_EVENTOS:
                result = 23;
                break;
            case PC_ATUALIZA_EVENTOS:
                result = 24;
                break;
            case PC_ENVIA_DIGITOS_GUIATV:
                result = 32;
                break;
            case JUMPPAGE:
                result = 33;
                break;
            case CONTROLE:
                result = 34;
                break;
            case MENSAMGEM:
                result = 35;
                break;
            case ACK:
                result = 37;
                break;
            case PC_NOVA_VERSAO_CENTRAL:
                result = 39;
                break;
            case PC_COMANDO_ESPELHO:
                result = 40;
                break;
            case PC_COMANDO_ESTA_PRESS:
                result = 41;
                break;
            //usuario...
            case PC_AUTENTICACAO_USUARIO:
                result = 42;
                break;
            case PC_AUTENTICACAO_RESULTADO:
                result = 43;
                break;
            case PC_LISTA_USUARIOS:
                result = 44;
                break;
            case PC_RECEBIMENTO_LISTA_USUARIO:
                result = 45;
                break;
            case PC_UPLOAD_USUARIO:
                result = 46;
                break;
            case PC_FIM_UPLOAD_USUARIO:
                result = 47;
                break;
            case PC_RESPOSTA_UPLOAD:
                result = 48;
                break;
            case PC_VERSAO_USUARIO:
                result = 49;
                break;
            case PC_RESPOSTA_VERSAO_USUARIO:
                result = 50;
                break;
            case PC_SOLICITA_ARQUIVO_USUARIO:
                result = 51;
                break;
            case PC_CADASTRO_USUARIO:
                result = 54;
                break;
            case PC_DELETAR_USUARIO:
                result = 55;
                break;
            case PC_PERGUNTA_IP_LOCAL:
                result = 57;
                break;
            case PC_RESPONDE_IP_LOCAL:
                result = 58;
                break;
            case PC_ENVIAR_FOTO_USUARIO:
                result = 60;
                break;
            case PC_FIM_FOTO_USUARIO:
                result = 61;
                break;
            case PC_SOLICITA_FOTO_USUARIO:
                result = 62;
                break;
            case PC_CHECAR_VERSAO_USUARIO:
                result = 63;
                break;
            case PC_SOLICITA_FOTOS_PROJETOS:
                result = 64;
                break;

            case COMANDO_ATUALIZA_MIDIA_AMBIENTE:
                result = 65;
                break;
            case COMANDO_PEDIDO_LISTA_NOTIFICACAO:
                result = 68;
                break;
            case COMANDO_RESPOSTA_LISTA_NOTIFICACAO:
                result = 69;
                break;
            case COMANDO_PEDIDO_LISTA_TRIGGER:
                result = 72;
                break;
            case COMANDO_RESPOSTA_LISTA_TRIGGER:
                result = 73;
                break;
            case COMANDO_SALVAR_NOTIFICACAO:
                // Code 67 sits between 73 and 76 in this switch; only the matching label decides
                // the result.
                result = 67;
                break;
            case COMANDO_EXCLUIR_NOTIFICACAO:
                result = 76;
                break;
            case COMANDO_HABILITAR_NOTIFICACAO:
                result = 74;
                break;
            case COMANDO_DESABILITAR_NOTIFICACAO:
                result = 75;
                break;
            case COMANDO_TOKEN_APP:
                result = 66;
                break;
            case COMANDO_MUSICA:
                result = 77;
                break;
            case COMANDO_FONTE:
                result = 78;
                break;
            case COMANDO_SOLICITA_MUDANCA_STATUS_CAT:
                result = 79;
                break;
            case COMANDO_RECEBE_STATUS_CAT:
                result = 80;
                break;
            case COMANDO_SOLICITA_CAT:
                result = 81;
                break;
            case COMANDO_RECEBE_CAT:
                result = 82;
                break;
            case COMANDO_ENVIA_DADOS_CAT:
                result = 83;
                break;
            case COMANDO_TEMPOS_ROOM_CONTROL:
                result = 84;
                break;
            case COMANDO_ENVIA_TEMPOS_ROOM_CONTROL:
                result = 85;
                break;
            case COMANDO_LUMINOSIDADE:
                result = 86;
                break;
            case COMANDO_AJUSTES_HORARIO:
                result = 87;
                break;
            case COMANDO_ENVIA_AJUSTES_HORARIO:
                result = 88;
                break;
            case COMANDO_SOLITAR_EVENTOS_ASTRONOMICO:
                result = 89;
                break;
            case COMANDO_ALTERAR_EVENTOS_ASTRONOMICO:
                result = 90;
                break;
            case COMANDO_RECEBER_EVENTOS_ASTRONOMICO:
                result = 91;
                break;
            case COMANDO_ATIVAR_CENA:
                result = 92;
                break;
            // Code 30 appears here among the 90s. Its position does not matter, but the value must
            // stay equal to case 30 in getTipoPacote.
            case COMANDO_DISPOSITIVO_STATUS:
                result = 30;
                break;
            case COMANDO_SOLICITA_HARVESTING:
                result = 93;
                break;
            case COMANDO_RECEBE_HARVESTING:
                result = 94;
                break;
            case COMANDO_ENVIA_HARVESTING:
                result = 95;
                break;
            case COMANDO_ATIVIDADE:
                result = 99;
                break;
            case DOOR_STATE_COMMAND:
                result = 105;
                break;
            case SEND_EQUIPMENTS_ACTION:
                result = 114;
                break;
            case RECEIVE_EQUIPMENTS_PENDING_ACTION:
                result = 115;
                break;
        }

        return result;
    }
}
