package br.ind.scenario.embrace2.biblioteca.scenario.guiatv;

/**
 * Controla se teve ou não alguma alteração na programação de um canal selecionado
 */
enum GUIATV_TEVE_ALTERACAO {

    /*
    Alteração somente na programação
     */

    PROGRAMACAO,//Alteração somente na programação

    /*
    Alteração somente nos favoritos dos canais
     */
    FAVORITOS,//Alteração somente nos favoritos dos canais

    /*
    Alteração na programação,e nos favoritos do canal
     */
    TUDO,//Alteração na programação e nos favoritos

    /*
    Nenhuma alteração foi feita
     */
    NENHUM//Nenhuma alteração foi feita

}
