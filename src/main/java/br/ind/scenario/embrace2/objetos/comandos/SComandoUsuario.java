/*
 * Adds a join number, 0 by default, that subclasses such as SComandoTexto read when building their
 * packets.
 */
package br.ind.scenario.embrace2.objetos.comandos;

public class SComandoUsuario extends SComando {

    private int mJoinNumber;

    public int getJoinNumber() {
        return mJoinNumber;
    }

    public void setJoinNumber(int mJoinNumber) {
        this.mJoinNumber = mJoinNumber;
    }
}
