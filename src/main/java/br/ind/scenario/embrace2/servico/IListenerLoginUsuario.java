/*
 * Declares the login screen actions: going back, authenticating with email and password, listing
 * local projects and resetting a password.
 */
package br.ind.scenario.embrace2.servico;

public interface IListenerLoginUsuario {

    void telaVoltar();

    void autenticarUsuario(String email, String senha);

    void listarProjetosLocais();

    void redefenirSenha(String email);
}
