/*
 * Holds an access token, a refresh token and a time-to-expire value. Each is public and also
 * reachable through accessors. tempoParaExpirar is an Integer, so it is null until set, and its
 * unit is not fixed by this class.
 */
package br.ind.scenario.embrace2.objetos.musica.modelos;

public class EmbraceToken {

    public String tokenDeAcesso;
    public String refreshToken;
    public Integer tempoParaExpirar;

    public String getTokenDeAcesso() {
        return tokenDeAcesso;
    }

    public void setTokenDeAcesso(String pTokenDeAcesso) {
        tokenDeAcesso = pTokenDeAcesso;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String pRefreshToken) {
        refreshToken = pRefreshToken;
    }

    public Integer getTempoParaExpirar() {
        return tempoParaExpirar;
    }

    public void setTempoParaExpirar(Integer pTempoParaExpirar) {
        tempoParaExpirar = pTempoParaExpirar;
    }
}
