/*
 * Describes a playback request. It can name one uri or a list of indexed uris to play, plus
 * optional volume, start position, context, repeat mode, shuffle, and a starting track given by
 * uri or index. Every field is public and also has an accessor pair. Boxed fields stay null until
 * set, so a reader can tell "not given" apart from zero or false.
 */
package br.ind.scenario.embrace2.objetos.musica.modelos;

import java.util.List;

public class EmbracePlayback {

    /**
     * A primitive, so it defaults to false, not null, when never set.
     */
    public boolean enviarPosicaoZeroSeFalhar;
    public String uri;
    /**
     * Each UriIndex pairs a track uri with an Integer index. Both may be null, since the
     * constructor stores whatever it is given.
     */
    public List<UriIndex> uris;
    /**
     * A Byte holds only -128 to 127, so volume values must fit that range.
     */
    public Byte volume;
    /**
     * Position in milliseconds. Null means no position was given.
     */
    public Integer posicionarEmMili;
    /**
     * contexto se existir
     */
    public String uriContexto;
    /**
     * Stored as a Byte code. The meaning of each value is not defined in this class.
     */
    public Byte modoRepetir;
    public Boolean modoAleatorio;
    /**
     * uri do track a ser tocado
     */
    public String uriTrackInicial;
    /**
     * An alternative to uriTrackInicial for naming the first track by its position.
     */
    public Integer indexTrackInicical;

    public Byte getVolume() {
        return volume;
    }

    public void setVolume(Byte pVolume) {
        volume = pVolume;
    }

    public Integer getPosicionarEmMili() {
        return posicionarEmMili;
    }

    public void setPosicionarEmMili(Integer pPosicionarEmMili) {
        posicionarEmMili = pPosicionarEmMili;
    }

    public Integer getIndexTrackInicical() {
        return indexTrackInicical;
    }

    public void setIndexTrackInicical(Integer pIndexTrackInicical) {
        indexTrackInicical = pIndexTrackInicical;
    }

    public String getUriTrackInicial() {
        return uriTrackInicial;
    }

    public void setUriTrackInicial(String pUriTrackInicial) {
        uriTrackInicial = pUriTrackInicial;
    }

    public Boolean getModoAleatorio() {
        return modoAleatorio;
    }

    public void setModoAleatorio(Boolean pModoAleatorio) {
        modoAleatorio = pModoAleatorio;
    }

    public Byte getModoRepetir() {
        return modoRepetir;
    }

    public void setModoRepetir(Byte pModoRepetir) {
        modoRepetir = pModoRepetir;
    }

    /**
     * contexto se existir
     */
    public String getUriContexto() {
        return uriContexto;
    }

    /**
     * contexto se existir
     */
    public void setUriContexto(String pUriContexto) {
        uriContexto = pUriContexto;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String pUri) {
        uri = pUri;
    }

    public List<UriIndex> getUris() {
        return uris;
    }

    /**
     * X tracks para tocar
     */
    public void setUris(List<UriIndex> pUris) {
        uris = pUris;
    }

    public boolean isEnviarPosicaoZeroSeFalhar() {
        return enviarPosicaoZeroSeFalhar;
    }

    public void setEnviarPosicaoZeroSeFalhar(boolean pEnviarPosicaoZeroSeFalhar) {
        enviarPosicaoZeroSeFalhar = pEnviarPosicaoZeroSeFalhar;
    }

    /**
     * An immutable-by-convention pair built only through its constructor. Its fields stay public
     * and can still be reassigned.
     */
    public static class UriIndex {
        public String uri;
        public Integer index;

        public UriIndex(String uri, Integer index) {
            this.uri = uri;
            this.index = index;
        }
    }
}
