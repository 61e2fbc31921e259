/*
 * Implements the three user-listener callbacks with empty bodies, so each call is accepted and has
 * no effect.
 */
package br.ind.scenario.embrace2.servico;

import br.ind.scenario.embrace2.objetos.SUsuario;

public class GerenciadorSUsuario implements IListenerSUsuario {

    @Override
    public void autenticarUsuario(SUsuario usuario) {
    }

    @Override
    public void emailSenhaInvalidos() {
    }

    @Override
    public void redefenirSenha() {
    }
}
