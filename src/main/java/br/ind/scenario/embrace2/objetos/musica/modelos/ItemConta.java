/*
 * Read-only account entry holding a title, a command string and a selected flag, exposed only
 * through getters.
 */
package br.ind.scenario.embrace2.objetos.musica.modelos;

public class ItemConta {
    private String titulo;
    private String comando;
    private boolean selecionado;

    public String getTitulo() {
        return titulo;
    }

    public String getComando() {
        return comando;
    }

    public boolean isSelecionado() {
        return selecionado;
    }
}
