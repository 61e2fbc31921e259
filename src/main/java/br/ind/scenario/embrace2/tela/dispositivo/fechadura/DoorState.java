/*
 * An immutable door-lock report holding a room id, a device id and a state code, as decoded by
 * DoorStateListener, which also uses state 99 for a reset.
 */
package br.ind.scenario.embrace2.tela.dispositivo.fechadura;

public class DoorState {
    private final int roomId;
    private final int deviceId;
    private final int state;

    public DoorState(int roomId, int deviceId, int state) {
        this.roomId = roomId;
        this.deviceId = deviceId;
        this.state = state;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getState() {
        return state;
    }
}
