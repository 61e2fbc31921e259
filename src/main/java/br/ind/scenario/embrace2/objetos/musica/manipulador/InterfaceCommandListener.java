/*
 * Gets a music command's bytes after the device id; if any listener returns true, the controller
 * skips decoding that packet.
 */
package br.ind.scenario.embrace2.objetos.musica.manipulador;

public interface InterfaceCommandListener {
    public boolean onReceive(int idDispositivo, byte[] dados);
}
