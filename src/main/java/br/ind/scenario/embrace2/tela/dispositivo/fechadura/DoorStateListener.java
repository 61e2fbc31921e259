/*
 * Decodes door-state packets from the central, keeps the latest state per device and passes each
 * new state to the registered consumers on the UI thread. A new consumer receives all stored
 * states at once, so a screen opened later still sees a pending state. clearMirror with no
 * arguments empties the store and sends state 99 to every consumer as a reset, while the
 * per-device form only forgets that one device.
 */
package br.ind.scenario.embrace2.tela.dispositivo.fechadura;

import android.app.Activity;

import androidx.annotation.NonNull;

import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL;
import br.ind.scenario.embrace2.visual.communication.VisualProjetoGeradoCommunicationObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoorStateListener implements VisualProjetoGeradoCommunicationObserver {
    private final Activity activity;
    private final List<DoorStateConsumer> consumers = new ArrayList<>();
    private final Map<Integer, DoorState> states = new HashMap<>();

    public DoorStateListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean receiveCommand(TIPO_PACOTE_CENTRAL command, @NonNull byte[] body) {
        // false marks the packet as not handled here; true is returned for door packets even when
        // they are too short to decode.
        if (command != TIPO_PACOTE_CENTRAL.DOOR_STATE_COMMAND) return false;
        // body: roomId (4 bytes), deviceId (4 bytes), state (1 byte)
        if (body.length < 9) return true;
        // Example for a 9-byte body: bytes 0-3 are the room, 4-7 the device and byte 8 the state,
        // in the byte order SuporteNET.bytesToInt reads.
        int roomId = SuporteNET.bytesToInt(Arrays.copyOfRange(body, 0, 4));
        int deviceId = SuporteNET.bytesToInt(Arrays.copyOfRange(body, 4, 8));
        // The byte is signed and is widened to int, so values above 127 become negative state
        // codes.
        byte stateByte = body[8];
        DoorState doorState = new DoorState(roomId, deviceId, stateByte);
        activity.runOnUiThread(() -> {
            // Storing and sending on the UI thread lets consumers update views directly.
            states.put(deviceId, doorState);
            for (DoorStateConsumer consumer : consumers) {
                consumer.accept(doorState);
            }
        });
        return true;
    }

    @Override
    public void clearMirror() {
        activity.runOnUiThread(() -> {
            states.clear();
            // 99 with ids of 0 is the reset signal that consumers check before filtering by
            // device.
            DoorState doorState = new DoorState(0, 0, 99);
            for (DoorStateConsumer consumer : consumers) {
                consumer.accept(doorState);
            }
        });
    }

    public void clearMirror(int deviceId) {
        states.remove(deviceId);
    }

    public void addConsumer(DoorStateConsumer consumer) {
        consumers.add(consumer);
        // The values are copied first, so a consumer that calls clearMirror(deviceId) during the
        // replay, as the lock screen does on state 2, does not change the map being iterated.
        ArrayList<DoorState> states = new ArrayList<>(this.states.values());
        for (DoorState state : states) {
            consumer.accept(state);
        }
    }

    public void removeConsumer(DoorStateConsumer consumer) {
        consumers.remove(consumer);
    }

    public interface DoorStateConsumer {
        void accept(DoorState doorState);
    }
}
