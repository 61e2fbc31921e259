package br.ind.scenario.embrace2.componentes;

public interface IListenerPlayerCamera {
    /**
     * Receives the video's width and height, in that order.
     */
    void ajustarTamanho(int pVideoWidth, int pVideoHeight);
    void cameraConectada();
    void problemaConexao(boolean pFezDoisClicks);
}
