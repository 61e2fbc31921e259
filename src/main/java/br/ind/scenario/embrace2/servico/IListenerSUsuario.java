/*
 * Declares the authentication outcome callbacks: an authenticated user, an invalid email or
 * password, and a password reset.
 */
package br.ind.scenario.embrace2.servico;

import br.ind.scenario.embrace2.objetos.SUsuario;

public interface IListenerSUsuario {

    void autenticarUsuario(SUsuario usuario);

    void emailSenhaInvalidos();

    void redefenirSenha();
}
