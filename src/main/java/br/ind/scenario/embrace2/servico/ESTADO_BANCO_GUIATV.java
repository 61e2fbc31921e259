package br.ind.scenario.embrace2.servico;

/**
 * The constant order fixes ordinal() at 0 to 2.
 */
public enum ESTADO_BANCO_GUIATV {
    ATUALIZAR_GRADES,
    ATUALIZAR_LOGOS,
    ATUALIZAR_BANCO
}
