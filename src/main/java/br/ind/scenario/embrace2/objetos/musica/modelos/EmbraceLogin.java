/*
 * Holds a user and password pair, set once by the constructor into public fields.
 */
package br.ind.scenario.embrace2.objetos.musica.modelos;

public class EmbraceLogin {

    public String usuario;
    public String senha;

    public EmbraceLogin(String pUsuario, String pSenha) {
        usuario = pUsuario;
        senha = pSenha;
    }
}
