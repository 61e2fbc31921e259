package br.ind.scenario.embrace2.objetos;

/**
 * HTTP methods used for the cloud requests; getNome gives the method name that
 * HttpURLConnection.setRequestMethod expects.
 */
public enum TIPO_REQUISICAO {

    GET("GET"),
    POST("POST"),
    DELETE("DELETE");

    private final String nome;

    TIPO_REQUISICAO(String nome) {
        this.nome = nome;
    }

    public String getNome() {
        return nome;
    }
}
