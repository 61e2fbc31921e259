/*
 * Read-only player entry with an id, a name, a command string and a selected flag. No setters or
 * constructor fill them here.
 */
package br.ind.scenario.embrace2.objetos.musica.modelos;

public class ItemPlayer {

    private String id;
    private String nome;
    private String comando;
    private boolean selecionado;

    public String getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }

    public String getComando() {
        return comando;
    }

    public boolean isSelecionado() {
        return selecionado;
    }
}
