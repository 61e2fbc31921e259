/*
 * Part of the central controller stand-in (stubs/central), which replaces the home's central on the
 * LAN. This is the central's side of a generated project's devices: it keeps the state of every
 * digital and analog join the app drives and answers each command with the join's new state, as
 * the central's feedback. A digital press (7 with 1) toggles the load on its join, a release (7
 * with 0) leaves it; an analog command (8) sets its join. Every packet of the device commands is
 * kept in order, so a run or a test sees what the app sent. The central's own reports (a lock's
 * state, packet 105, or any packet) go to the app's connection through send.
 */
package br.ind.scenario.embrace2.central;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RoomDevices {

    // Packet types, numbered as the app's rede/TIPO_PACOTE_CENTRAL numbers them on the wire.
    public static final int COMANDO_DIGITAL = 7;
    public static final int COMANDO_ANALOGICO = 8;
    public static final int COMANDO_TEXTO = 9;
    public static final int ESTA_PRESS = 41;
    public static final int COMANDO_MUSICA = 77;
    public static final int DOOR_STATE = 105;

    /** One packet the app sent: its type and what follows the type and sequence bytes. */
    public static final class Packet {
        public final int type;
        public final byte[] payload;

        Packet(int type, byte[] payload) {
            this.type = type;
            this.payload = payload;
        }

        /** The join number at the start of the payload, in the given number of bytes. */
        public int join(int bytes) {
            return CentralStandIn.number(payload, 0, bytes);
        }

        @Override
        public String toString() {
            StringBuilder text = new StringBuilder().append(type).append(':');
            for (byte b : payload) {
                text.append(' ').append(b & 0xFF);
            }
            return text.toString();
        }
    }

    private final List<Packet> received = new ArrayList<>();
    private final Map<Integer, Integer> digital = new ConcurrentHashMap<>();
    private final Map<Integer, Integer> analog = new ConcurrentHashMap<>();
    private volatile CentralStandIn.Session session;

    private RoomDevices() {
    }

    /** Registers the device commands on the central. */
    public static RoomDevices on(CentralStandIn central) {
        RoomDevices devices = new RoomDevices();
        // The app ends the opening exchange with 3: from then on its connection takes the reports.
        central.on(CentralStandIn.FIM_DE_ESPELHO, (session, payload) -> devices.session = session);
        central.on(COMANDO_DIGITAL, devices::digital);
        central.on(COMANDO_ANALOGICO, devices::analog);
        central.on(ESTA_PRESS, (session, payload) -> devices.keep(session, payload, ESTA_PRESS));
        central.on(COMANDO_MUSICA, (session, payload) -> devices.keep(session, payload, COMANDO_MUSICA));
        return devices;
    }

    /** Digital command: [join 3][value 1]. */
    private void digital(CentralStandIn.Session session, byte[] payload) {
        keep(session, payload, COMANDO_DIGITAL);
        int join = CentralStandIn.number(payload, 0, 3);
        if (payload[3] == 1) {
            int state = 1 - digital.getOrDefault(join, 0);
            digital.put(join, state);
            session.send(COMANDO_DIGITAL, CentralStandIn.concat(CentralStandIn.bytes(join, 3), new byte[]{(byte) state}));
        }
    }

    /** Analog command: [join 2][value 2]. */
    private void analog(CentralStandIn.Session session, byte[] payload) {
        keep(session, payload, COMANDO_ANALOGICO);
        int join = CentralStandIn.number(payload, 0, 2);
        int value = CentralStandIn.number(payload, 2, 2);
        analog.put(join, value);
        session.send(COMANDO_ANALOGICO, CentralStandIn.concat(CentralStandIn.bytes(join, 2), CentralStandIn.bytes(value, 2)));
    }

    private void keep(CentralStandIn.Session session, byte[] payload, int type) {
        this.session = session;
        synchronized (received) {
            received.add(new Packet(type, payload));
            received.notifyAll();
        }
    }

    /** The packets of this type the app sent so far, in order. */
    public List<Packet> received(int type) {
        List<Packet> result = new ArrayList<>();
        synchronized (received) {
            for (Packet packet : received) {
                if (packet.type == type) {
                    result.add(packet);
                }
            }
        }
        return result;
    }

    /** The state the central keeps for a digital join (0 when never driven). */
    public int digital(int join) {
        return digital.getOrDefault(join, 0);
    }

    /** The value the central keeps for an analog join (0 when never driven). */
    public int analog(int join) {
        return analog.getOrDefault(join, 0);
    }

    /** Sends a report of the central to the app's connection. */
    public void send(int type, byte[] payload) {
        CentralStandIn.Session current = session;
        if (current == null) {
            throw new IllegalStateException("the app has no connection with the central");
        }
        current.send(type, payload);
    }

    /** Reports a digital join's state, as the central does when a load changes by itself. */
    public void reportDigital(int join, int state) {
        digital.put(join, state);
        send(COMANDO_DIGITAL, CentralStandIn.concat(CentralStandIn.bytes(join, 3), new byte[]{(byte) state}));
    }

    /** Reports an analog join's value. */
    public void reportAnalog(int join, int value) {
        analog.put(join, value);
        send(COMANDO_ANALOGICO, CentralStandIn.concat(CentralStandIn.bytes(join, 2), CentralStandIn.bytes(value, 2)));
    }

    /** Reports a text join's value: [join 2][length 2][text]. */
    public void reportText(int join, String text) {
        byte[] bytes = text.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        send(COMANDO_TEXTO, CentralStandIn.concat(CentralStandIn.bytes(join, 2), CentralStandIn.bytes(bytes.length, 2), bytes));
    }
}
