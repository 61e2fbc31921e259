/*
 * Immutable scene entry built by the view model from a room-control button: its displayed name,
 * whether it is a configuration button, its join number and the code sent to activate the scene.
 */
package br.ind.scenario.embrace2.cenas.model;

public class Cena {

    private final String nome;
    private final boolean isConfig;
    private final int joinNumber;
    private final int codigo;


    public Cena(String nome, boolean isConfig, int joinNumber, int codigo) {
        this.nome = nome;
        this.isConfig = isConfig;
        this.joinNumber = joinNumber;
        this.codigo = codigo;
    }

    public String getNome() {
        return nome;
    }

    public boolean isConfig() {
        return isConfig;
    }

    public int getJoinNumber() {
        return joinNumber;
    }

    public int getCodigo() {
        return codigo;
    }
}
