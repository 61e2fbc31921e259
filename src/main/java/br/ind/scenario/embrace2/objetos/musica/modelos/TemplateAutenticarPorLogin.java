/*
 * Template with ID 12 for login authentication. It carries the command used to save the
 * credentials. getFragment builds a new login screen around this template on every call.
 */
package br.ind.scenario.embrace2.objetos.musica.modelos;

import br.ind.scenario.embrace2.tela.musica.STelaMusicaAutenticarPorLogin;

public class TemplateAutenticarPorLogin extends Template implements TemplateFragment<STelaMusicaAutenticarPorLogin> {

    public static final int ID = 12;
    private String comandoParaSalvar;

    public String getComandoParaSalvar() {
        return comandoParaSalvar;
    }

    @Override
    public STelaMusicaAutenticarPorLogin getFragment() {
        return new STelaMusicaAutenticarPorLogin(this);
    }

    @Override
    public int getId() {
        return ID;
    }
}
