/*
 * Template with ID 1 for OAuth authentication. It carries the authorization url and the save
 * command. Each getFragment call wraps this template in a new OAuth screen.
 */
package br.ind.scenario.embrace2.objetos.musica.modelos;

import br.ind.scenario.embrace2.tela.musica.STelaMusicaAutenticarOAuth;

public class TemplateAutenticarPorOAuth extends Template implements TemplateFragment<STelaMusicaAutenticarOAuth> {

    public static final int ID = 1;
    private String url;
    private String comandoParaSalvar;

    public String getUrl() {
        return url;
    }

    public String getComandoParaSalvar() {
        return comandoParaSalvar;
    }

    @Override
    public STelaMusicaAutenticarOAuth getFragment() {
        return new STelaMusicaAutenticarOAuth(this);
    }

    @Override
    public int getId() {
        return ID;
    }
}
