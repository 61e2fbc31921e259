package br.ind.scenario.embrace2.biblioteca.scenario.guiatv;

/**
 * Only start and end are told apart. Progress in between comes from the progress getters.
 */
enum GUIATV_ESTADO_GERADOR_BANCO_PLIST {

    //Faz o download do plist e vai pegar os caminhos dos bancos de dados
    INICIO,

    //Termina a geração de banco de dados com history local e catalog atualizado
    FIM
}
