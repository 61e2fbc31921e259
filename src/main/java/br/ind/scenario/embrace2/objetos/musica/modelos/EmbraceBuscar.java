/*
 * Holds a single search query string, read and written through its accessors.
 */
package br.ind.scenario.embrace2.objetos.musica.modelos;

public class EmbraceBuscar {

    private String consulta;

    public String getConsulta() {
        return consulta;
    }

    public void setConsulta(String pConsulta) {
        consulta = pConsulta;
    }

}
