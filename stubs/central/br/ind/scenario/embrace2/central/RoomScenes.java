/*
 * Part of the central controller stand-in (stubs/central), which replaces the home's central on the
 * LAN. This is the central's side of a room's scenes (its room control): it keeps each room's scene
 * transition time, answers a request for it (84, [room 4]) with [room 4][hours][minutes][seconds],
 * takes a new time (85, [room 4][hours][minutes][seconds]) and runs a scene (92, [room 4][scene 4]),
 * remembering the last scene run in each room. The times start from what a run or a test gives it.
 */
package br.ind.scenario.embrace2.central;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RoomScenes {

    // Packet types, numbered as the app's rede/TIPO_PACOTE_CENTRAL numbers them on the wire.
    public static final int TEMPOS_ROOM_CONTROL = 84;
    public static final int ENVIA_TEMPOS_ROOM_CONTROL = 85;
    public static final int ATIVAR_CENA = 92;

    /** Seconds of each room's transition. */
    private final Map<Integer, Integer> tempos = new ConcurrentHashMap<>();
    /** Last scene run in each room. */
    private final Map<Integer, Integer> cenas = new ConcurrentHashMap<>();

    private RoomScenes() {
    }

    /** Registers the scene packets on the central. */
    public static RoomScenes on(CentralStandIn central) {
        RoomScenes scenes = new RoomScenes();
        central.on(TEMPOS_ROOM_CONTROL, scenes::enviarTempo);
        central.on(ENVIA_TEMPOS_ROOM_CONTROL, scenes::receberTempo);
        central.on(ATIVAR_CENA, (session, payload) ->
                scenes.cenas.put(CentralStandIn.number(payload, 0, 4), CentralStandIn.number(payload, 4, 4)));
        return scenes;
    }

    /** Sets a room's transition time, in seconds. */
    public RoomScenes time(int room, int seconds) {
        tempos.put(room, seconds);
        return this;
    }

    /** The room's transition time the central keeps, in seconds (0 when never set). */
    public int time(int room) {
        return tempos.getOrDefault(room, 0);
    }

    /** The last scene run in the room, or -1. */
    public int scene(int room) {
        return cenas.getOrDefault(room, -1);
    }

    private void enviarTempo(CentralStandIn.Session session, byte[] payload) {
        int room = CentralStandIn.number(payload, 0, 4);
        int segundos = time(room);
        session.send(TEMPOS_ROOM_CONTROL, CentralStandIn.concat(CentralStandIn.bytes(room, 4),
                new byte[]{(byte) (segundos / 3600), (byte) (segundos / 60 % 60), (byte) (segundos % 60)}));
    }

    private void receberTempo(CentralStandIn.Session session, byte[] payload) {
        int room = CentralStandIn.number(payload, 0, 4);
        tempos.put(room, (payload[4] & 0xFF) * 3600 + (payload[5] & 0xFF) * 60 + (payload[6] & 0xFF));
    }
}
