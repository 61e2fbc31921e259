/*
 * Gives access to the shared DoorStateListener through any object that implements it.
 */
package br.ind.scenario.embrace2.tela.dispositivo.fechadura;

public interface DoorStateDelegate {
    DoorStateListener getDoorStateListener();
}
