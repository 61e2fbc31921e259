/*
 * Nine camera move directions forming a three-by-three grid, listed row by row from top-left.
 */
package br.ind.scenario.embrace2.componentes;

enum DIRECAO_CAMERA {
    CIMA_ESQUERDA, CIMA_CENTRO, CIMA_DIREITA, ESQUERDA, CENTRO, DIREITA, BAIXO_ESQUERDA, BAIXO_CENTRO, BAIXO_DIREITO
}
