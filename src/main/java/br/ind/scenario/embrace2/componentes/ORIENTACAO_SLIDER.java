/*
 * Maps slider orientation to a string code: "1" for vertical, "0" for horizontal.
 */
package br.ind.scenario.embrace2.componentes;

enum ORIENTACAO_SLIDER {
    VERTICAL("1"),HORIZONTAL("0");
    String codigo;

    ORIENTACAO_SLIDER(String valor) {
        this.codigo=valor;
    }

    public String value(){
        return codigo;
    }
}
