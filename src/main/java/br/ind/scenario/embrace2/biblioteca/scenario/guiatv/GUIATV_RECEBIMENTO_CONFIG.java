package br.ind.scenario.embrace2.biblioteca.scenario.guiatv;

/**
 * Per the interface docs, ENVIOU_ARQn means file n arrived and RECEBENDO_ARQn means it is still
 * arriving.
 */
enum GUIATV_RECEBIMENTO_CONFIG
{

    ENVIOU_ARQ1, //Se enviou o primeiro Arquivo
    ENVIOU_ARQ2, //Se enviou o segundo Arquivo
    ENVIOU_ARQ3, //Se enviou o terceiro Arquivo
    FIM, //Acabou o envio dos arquivos


    RECEBENDO_ARQ1, //Recebendo o primeiro Arquivo
    RECEBENDO_ARQ2, //Recebendo o segundo Arquivo
    RECEBENDO_ARQ3, //Recebendo o terceiro Arquivo
    VAZIO //Se não tiver favoritos e nem primários


}
