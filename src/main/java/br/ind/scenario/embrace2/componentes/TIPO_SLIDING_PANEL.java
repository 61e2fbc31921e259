/*
 * Package-private enum that lists three sliding-panel modes, with no codes or methods.
 */
package br.ind.scenario.embrace2.componentes;

enum TIPO_SLIDING_PANEL {
	LIVRE, PAGINACAO_VERTICAL, PAGINACAO_HORIZONTAL
}
