package br.ind.scenario.embrace2.objetos;

import java.util.Objects;

/**
 * A project whose installation still has to be removed from the cloud, with the credentials needed
 * to do it. It is stored as JSON (Gson) until the removal succeeds.
 */
public class ProjetoParaRemover {

    private final String email;
    private final String senha;
    private final String mac;
    private String token;
    private final String id;
    private final BancoDados bancoDados;

    /**
     * senha is the MD5 hash of the user's password, as renovarToken expects it.
     */
    public ProjetoParaRemover(String email, String senha, String mac, String token, String id, BancoDados bancoDados) {
        this.email = email;
        this.senha = senha;
        this.mac = mac;
        this.token = token;
        this.id = id;
        this.bancoDados = bancoDados;
    }

    public String getEmail() {
        return email;
    }

    public String getSenha() {
        return senha;
    }

    public String getMac() {
        return mac;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getId() {
        return id;
    }

    public BancoDados getBancoDados() {
        return bancoDados;
    }

    /**
     * Pending removals of the same user share a token, so a renewed token is copied to them.
     */
    public boolean temMesmoToken(ProjetoParaRemover outro) {
        return token != null && token.equals(outro.token);
    }

    /**
     * The token is left out: it is renewed during a removal, and the stored copy must still match
     * so it can be deleted afterwards.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ProjetoParaRemover that = (ProjetoParaRemover) o;
        return Objects.equals(email, that.email) && Objects.equals(senha, that.senha)
                && Objects.equals(mac, that.mac) && Objects.equals(id, that.id)
                && bancoDados == that.bancoDados;
    }

    @Override
    public int hashCode() {
        return Objects.hash(email, senha, mac, id, bancoDados);
    }
}
