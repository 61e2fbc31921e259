/*
 * Read-only entry for grouping players: a title, a command string and whether it is already
 * grouped.
 */
package br.ind.scenario.embrace2.objetos.musica.modelos;

public class ItemTemplateListaAgruparPlayers {
    private String titulo;
    private String comando;
    private boolean agrupado;

    public String getTitulo() {
        return titulo;
    }

    public String getComando() {
        return comando;
    }

    public boolean isAgrupado() {
        return agrupado;
    }
}
