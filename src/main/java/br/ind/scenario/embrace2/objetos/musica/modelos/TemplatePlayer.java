/*
 * Configures the playback screen. For each control (shuffle, previous, pause, play, seek, next,
 * repeat, volume, preset) it pairs a flag saying whether to show or allow it with the command
 * string for that control. It also holds a mirror command and an external app shortcut. The class
 * has only getters, so its values are assigned outside these methods, and getFragment wraps it in
 * a new STelaMusicaPlayback.
 */
package br.ind.scenario.embrace2.objetos.musica.modelos;

import br.ind.scenario.embrace2.tela.musica.STelaMusicaPlayback;

public class TemplatePlayer extends Template implements TemplateFragment<STelaMusicaPlayback> {

    public static final int ID = 5;

    /**
     * Has no matching display flag, unlike the other control commands.
     */
    private String comandoEspelho;
    private boolean exibirAleatorio;
    private String comandoAleatorio;
    private boolean exibirAnterior;
    private String comandoAnterior;
    private boolean exibirPause;
    private String comandoPause;
    private boolean exibirPlay;
    private String comandoPlay;
    /**
     * Seeking is paired with podePosicionar instead of an exibir flag.
     */
    private boolean podePosicionar;
    private String comandoPosicionar;
    private boolean exibirProximo;
    private String comandoProximo;
    private boolean exibirRepetir;
    private String comandoRepetir;
    private boolean exibirVolume;
    private String comandoVolume;
    /**
     * Declared before its flag exibirPreset, the reverse of the order of the other pairs.
     */
    private String comandoPreset;
    private boolean exibirPreset;
    /**
     * The shortcut is described by a flag and two strings rather than by a command.
     */
    private boolean exibirAtalhoAppExterna;
    private String atalhoAppExternaAndroid;
    private String atalhoAppExternaImg;

    public String getComandoEspelho() {
        return comandoEspelho;
    }

    public boolean isExibirAleatorio() {
        return exibirAleatorio;
    }

    public String getComandoAleatorio() {
        return comandoAleatorio;
    }

    public boolean isExibirAnterior() {
        return exibirAnterior;
    }

    public String getComandoAnterior() {
        return comandoAnterior;
    }

    public boolean isExibirPause() {
        return exibirPause;
    }

    public String getComandoPause() {
        return comandoPause;
    }

    public boolean isExibirPlay() {
        return exibirPlay;
    }

    public String getComandoPlay() {
        return comandoPlay;
    }

    public boolean isPodePosicionar() {
        return podePosicionar;
    }

    public String getComandoPosicionar() {
        return comandoPosicionar;
    }

    public boolean isExibirProximo() {
        return exibirProximo;
    }

    public String getComandoProximo() {
        return comandoProximo;
    }

    public boolean isExibirRepetir() {
        return exibirRepetir;
    }

    public String getComandoRepetir() {
        return comandoRepetir;
    }

    public boolean isExibirVolume() {
        return exibirVolume;
    }

    public String getComandoVolume() {
        return comandoVolume;
    }

    public String getComandoPreset() {
        return comandoPreset;
    }

    public boolean isExibirPreset() {
        return exibirPreset;
    }

    public boolean isExibirAtalhoAppExterna() {
        return exibirAtalhoAppExterna;
    }

    public String getAtalhoAppExternaAndroid() {
        return atalhoAppExternaAndroid;
    }

    public String getAtalhoAppExternaImg() {
        return atalhoAppExternaImg;
    }

    /**
     * Each call builds a new screen instance.
     */
    @Override
    public STelaMusicaPlayback getFragment() {
        return new STelaMusicaPlayback(this);
    }

    @Override
    public int getId() {
        return ID;
    }
}
