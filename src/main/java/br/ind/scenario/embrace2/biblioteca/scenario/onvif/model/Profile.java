package br.ind.scenario.embrace2.biblioteca.scenario.onvif.model;

/**
 * A media profile of a device: its token (used to ask for the profile's stream URI), its name and
 * the resolution of its video encoder, in pixels.
 */
public class Profile {

    private String token;
    private String name;
    private Integer largura;
    private Integer altura;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Width of the encoded video.
     */
    public Integer getLargura() {
        return largura;
    }

    public void setLargura(Integer largura) {
        this.largura = largura;
    }

    /**
     * Height of the encoded video.
     */
    public Integer getAltura() {
        return altura;
    }

    public void setAltura(Integer altura) {
        this.altura = altura;
    }
}
