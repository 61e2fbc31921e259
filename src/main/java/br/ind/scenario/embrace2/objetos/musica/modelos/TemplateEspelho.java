/*
 * Carries a playback snapshot for the mirror screen: on, shuffle and playing flags, a repeat code,
 * progress, duration, volume, track, album and author data, and a context command. The class
 * declares only getters. getRepetirEnum turns the integer repeat code into a RepetirModo.
 */
package br.ind.scenario.embrace2.objetos.musica.modelos;

import java.util.Set;

public class TemplateEspelho extends Template{

    /**
     * Constant order matters because getRepetirEnum indexes values() by repetir minus one, so
     * reordering the constants changes which code maps to which mode.
     */
    public enum RepetirModo {
        MODO_DESLIGADO,
        MODO_TRACK,
        MODO_CONTEXTO
    }

    public static final int ID = 6;

    private boolean ativo;
    private boolean aleatorio;
    private int repetir;
    private int progresso;
    private boolean tocando;
    private int volume;
    private int duracao;
    private String nomeTrack;
    private String imagemAlbumGrande;
    private String imagemAlbumPequena;
    private String nomeAlbum;
    private Set<String> autores;
    private String comandoContexto;

    public boolean isAtivo() {
        return ativo;
    }

    public boolean isAleatorio() {
        return aleatorio;
    }

    public int getRepetir() {
        return repetir;
    }

    public int getProgresso() {
        return progresso;
    }

    public boolean isTocando() {
        return tocando;
    }

    public int getVolume() {
        return volume;
    }

    public int getDuracao() {
        return duracao;
    }

    public String getNomeTrack() {
        return nomeTrack;
    }

    public String getImagemAlbumGrande() {
        return imagemAlbumGrande;
    }

    public String getImagemAlbumPequena() {
        return imagemAlbumPequena;
    }

    public String getNomeAlbum() {
        return nomeAlbum;
    }

    public Set<String> getAutores() {
        return autores;
    }

    /**
     * Maps 1 to MODO_DESLIGADO, 2 to MODO_TRACK and 3 to MODO_CONTEXTO; any other value, including
     * the default 0, throws ArrayIndexOutOfBoundsException.
     */
    public RepetirModo getRepetirEnum() {
        return RepetirModo.values()[repetir - 1];
    }

    public String getComandoContexto() {
        return comandoContexto;
    }

    @Override
    public int getId() {
        return ID;
    }
}
