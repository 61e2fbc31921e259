/*
 * Part of the central controller stand-in (stubs/central), which replaces the home's central on the
 * LAN. This is the central's side of the rooms' audio and video activities: each activity a run or
 * a test gives it belongs to a room, plays a source (an audio/video device) and is started by a
 * pulse on its power-on join. Started, the room's activity is reported on (99, [room 4][activity 4]
 * [1]), with the room's source (78, [room 4][source 4]) and the room's volume control (34, [room 4]
 * [volume 4]); a room powered off by the app (114, [type 1][room 4][0]) is reported off, with no
 * source and no volume, and its pending action finished (115, [type 1][room 4]). The room devices'
 * own handling of the digital commands (7) goes on as before; reports go out through them.
 */
package br.ind.scenario.embrace2.central;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RoomActivities {

    // Packet types, numbered as the app's rede/TIPO_PACOTE_CENTRAL numbers them on the wire.
    public static final int CONTROLE = 34;
    public static final int COMANDO_FONTE = 78;
    public static final int COMANDO_ATIVIDADE = 99;
    public static final int SEND_EQUIPMENTS_ACTION = 114;
    public static final int RECEIVE_EQUIPMENTS_PENDING_ACTION = 115;
    /** TipoDispositivo.Atividades, as the equipment action names it. */
    public static final int TIPO_ATIVIDADES = 0;

    private static final class Activity {
        final int code;
        final int room;
        final int source;
        final int powerOnJoin;

        Activity(int code, int room, int source, int powerOnJoin) {
            this.code = code;
            this.room = room;
            this.source = source;
            this.powerOnJoin = powerOnJoin;
        }
    }

    private final RoomDevices devices;
    private final List<Activity> activities = new ArrayList<>();
    private final Map<Integer, Integer> volumes = new ConcurrentHashMap<>();
    /** The activity on in each room. */
    private final Map<Integer, Activity> ligadas = new ConcurrentHashMap<>();
    private final List<int[]> acoes = new ArrayList<>();

    private RoomActivities(RoomDevices devices) {
        this.devices = devices;
    }

    /** Registers the activity packets on the central, beside the room devices already on it. */
    public static RoomActivities on(CentralStandIn central, RoomDevices devices) {
        RoomActivities rooms = new RoomActivities(devices);
        CentralStandIn.Handler digital = central.handler(RoomDevices.COMANDO_DIGITAL);
        central.on(RoomDevices.COMANDO_DIGITAL, (session, payload) -> {
            if (digital != null) {
                digital.handle(session, payload);
            }
            rooms.digital(payload);
        });
        central.on(SEND_EQUIPMENTS_ACTION, (session, payload) -> rooms.acao(payload));
        return rooms;
    }

    /** An activity of a room: it plays the source and starts with a pulse on its power-on join. */
    public RoomActivities activity(int code, int room, int source, int powerOnJoin) {
        synchronized (activities) {
            activities.add(new Activity(code, room, source, powerOnJoin));
        }
        return this;
    }

    /** The volume control a room takes while an activity is on in it. */
    public RoomActivities volume(int room, int volume) {
        volumes.put(room, volume);
        return this;
    }

    /** The activity on in the room, or -1. */
    public int on(int room) {
        Activity activity = ligadas.get(room);
        return activity != null ? activity.code : -1;
    }

    /** The equipment actions the app sent: [type, room, state]. */
    public List<int[]> actions() {
        synchronized (acoes) {
            return new ArrayList<>(acoes);
        }
    }

    /** Starts an activity, as the central does when it is pressed anywhere (a keypad, the app). */
    public void start(int code) {
        Activity activity = find(code);
        if (activity == null) {
            return;
        }
        ligadas.put(activity.room, activity);
        devices.send(COMANDO_ATIVIDADE, CentralStandIn.concat(CentralStandIn.bytes(activity.room, 4),
                CentralStandIn.bytes(activity.code, 4), new byte[]{1}));
        devices.send(COMANDO_FONTE, CentralStandIn.concat(CentralStandIn.bytes(activity.room, 4), CentralStandIn.bytes(activity.source, 4)));
        devices.send(CONTROLE, CentralStandIn.concat(CentralStandIn.bytes(activity.room, 4),
                CentralStandIn.bytes(volumes.getOrDefault(activity.room, 0), 4)));
    }

    /** Powers a room off: its activity, source and volume go. */
    public void powerOff(int room) {
        Activity activity = ligadas.remove(room);
        devices.send(COMANDO_ATIVIDADE, CentralStandIn.concat(CentralStandIn.bytes(room, 4),
                CentralStandIn.bytes(activity != null ? activity.code : 0, 4), new byte[]{0}));
        devices.send(COMANDO_FONTE, CentralStandIn.concat(CentralStandIn.bytes(room, 4), CentralStandIn.bytes(0, 4)));
        devices.send(CONTROLE, CentralStandIn.concat(CentralStandIn.bytes(room, 4), CentralStandIn.bytes(0, 4)));
    }

    private Activity find(int code) {
        synchronized (activities) {
            for (Activity activity : activities) {
                if (activity.code == code) {
                    return activity;
                }
            }
        }
        return null;
    }

    /** A press (7 with 1) on an activity's power-on join starts it. */
    private void digital(byte[] payload) {
        if (payload[3] != 1) {
            return;
        }
        int join = CentralStandIn.number(payload, 0, 3);
        List<Activity> lista;
        synchronized (activities) {
            lista = new ArrayList<>(activities);
        }
        for (Activity activity : lista) {
            if (activity.powerOnJoin == join) {
                start(activity.code);
            }
        }
    }

    /** Equipment action (114): [type 1][room 4][state 1]; an activities' power-off ends with 115. */
    private void acao(byte[] payload) {
        int tipo = payload[0] & 0xFF;
        int room = CentralStandIn.number(payload, 1, 4);
        int estado = payload[5];
        synchronized (acoes) {
            acoes.add(new int[]{tipo, room, estado});
        }
        if (tipo == TIPO_ATIVIDADES && estado == 0) {
            powerOff(room);
            devices.send(RECEIVE_EQUIPMENTS_PENDING_ACTION, CentralStandIn.concat(new byte[]{(byte) tipo}, CentralStandIn.bytes(room, 4)));
        }
    }
}
