/*
 * Holds an X and Y position for portrait and another for landscape. The four ints are independent,
 * plain fields; each is 0 until set, and nothing ties the two orientations together.
 */
package br.ind.scenario.embrace2.objetos;

public class Coordenadas {

    private int mPosicaoRetratoX;
    private int mPosicaoRetratoY;

    private int mPosicaoPaisagemX;
    private int mPosicaoPaisagemY;

    public int getPosicaoRetratoX() {
        return mPosicaoRetratoX;
    }

    public void setPosicaoRetratoX(int mPosicaoRetratoX) {
        this.mPosicaoRetratoX = mPosicaoRetratoX;
    }

    public int getPosicaoRetratoY() {
        return mPosicaoRetratoY;
    }

    public void setPosicaoRetratoY(int mPosicaoRetratoY) {
        this.mPosicaoRetratoY = mPosicaoRetratoY;
    }

    public void setPosicaoPaisagemY(int mPosicaoPaisagemY) {
        this.mPosicaoPaisagemY = mPosicaoPaisagemY;
    }

    public int getPosicaoPaisagemY() {
        return mPosicaoPaisagemY;
    }

    public void setPosicaoPaisagemX(int mPosicaoPaisagemX) {
        this.mPosicaoPaisagemX = mPosicaoPaisagemX;
    }

    public int getPosicaoPaisagemX() {
        return mPosicaoPaisagemX;
    }
}
