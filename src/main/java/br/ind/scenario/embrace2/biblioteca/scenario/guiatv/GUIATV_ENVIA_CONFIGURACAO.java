package br.ind.scenario.embrace2.biblioteca.scenario.guiatv;

/**
 * Each of the three files has a connected state and a received state. VAZIO, FIM and CONECTADO
 * cover the whole transfer.
 */
enum GUIATV_ENVIA_CONFIGURACAO
{

    RECEBEU_ARQ1, //A primeira conexão deu certo
    OK_ARQ1, //O primeiro arquivo foi recebido
    RECEBEU_ARQ2, //A segunda conexão foi feita
    OK_ARQ2, //O segundo arquivo foi recebido
    RECEBEU_ARQ3, //A terceira conexão foi feita
    OK_ARQ3, //O terceiro arquivo foi recebido


    VAZIO, //Se não tiver favoritos e nem primários
    FIM, //Acabou o envio dos arquivos
    CONECTADO //Conectado com sucesso e pronto para transferir
}
