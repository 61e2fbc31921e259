/*
 * Part of the central controller stand-in (stubs/central), which replaces the home's central on the
 * LAN. This is the central's side of a generated project's automatic triggers (CAT), its time
 * settings and its daylight harvesting. Every answer is computed from the data a run or a test
 * gives it, and what the app sends changes that data, as on the central:
 * - CAT: the status of each room's CAT, all of them reported (80 [count 2] {[room 4][type 1]
 *   [status 1]}) once the app has ended the opening exchange (3), as the rest of the central's
 *   mirror; 79 [room 4][type 1][status 1] sets one and is answered with 80 with that CAT. The
 *   values of each room's CAT, kept as the records
 *   the app's template reads ([component id 2][data]): 81 [room 4][type 1] is answered with 82
 *   [room 4][type 1][count 2][records], 83 [room 4][type 1][count 2][records] replaces them.
 * - The light level of each room (86 [room 4] is answered with 86 [room 4][level 1]).
 * - The time settings (87 is answered with 87: [mode 1], fixed day and night, astronomical day and
 *   night [hour 1][minute 1][second 1] each, [has dawn 1][dawn 3], [name length 1][place name],
 *   latitude and longitude [sign 1][degrees 1][minutes 1]; 88 [mode 1][day 3][night 3][dawn 3]
 *   sets the mode, that mode's day and night and the dawn).
 * - The daylight harvesting of each device (93 is answered with 94, one record per device: [id 4]
 *   [name length 1][name] and seven shorts: set point, minimum and maximum dim, hysteresis, limit,
 *   delta 1 and delta 2; 95 [id 4][seven shorts] sets the device's values).
 * Every packet of these types the app sends is kept in order.
 */
package br.ind.scenario.embrace2.central;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AutomationHandlers {

    // Packet types, numbered as the app's rede/TIPO_PACOTE_CENTRAL numbers them on the wire.
    public static final int MUDANCA_STATUS_CAT = 79;
    public static final int STATUS_CAT = 80;
    public static final int SOLICITA_CAT = 81;
    public static final int RECEBE_CAT = 82;
    public static final int ENVIA_DADOS_CAT = 83;
    public static final int LUMINOSIDADE = 86;
    public static final int AJUSTES_HORARIO = 87;
    public static final int ENVIA_AJUSTES_HORARIO = 88;
    public static final int SOLICITA_HARVESTING = 93;
    public static final int RECEBE_HARVESTING = 94;
    public static final int ENVIA_HARVESTING = 95;

    /** The time-settings modes as the central numbers them. */
    public static final int ASTRONOMICO = 0;
    public static final int FIXO = 1;

    private final Map<String, Integer> statusPorCat = new LinkedHashMap<>();
    private final Map<String, byte[][]> registrosPorCat = new LinkedHashMap<>();
    private final Map<Integer, Integer> luminosidadePorAmbiente = new LinkedHashMap<>();
    private final Map<Integer, String> nomeHarvesting = new LinkedHashMap<>();
    private final Map<Integer, short[]> valoresHarvesting = new LinkedHashMap<>();
    private final List<RoomDevices.Packet> received = new ArrayList<>();

    private int modo;
    /** Fixed day, fixed night, astronomical day, astronomical night, dawn: {hour, minute}. */
    private final int[][] horarios = new int[5][];
    private boolean temMadrugada;
    private String localidade = "";
    private String latitude = "+0:0";
    private String longitude = "+0:0";

    private AutomationHandlers() {
    }

    /**
     * Registers the handlers on the central; its data is given with the methods below. The end of
     * the opening exchange (3) runs the handler registered before this one, then reports the CATs.
     */
    public static AutomationHandlers on(CentralStandIn central) {
        AutomationHandlers handlers = new AutomationHandlers();
        CentralStandIn.Handler fimDeEspelho = central.handler(CentralStandIn.FIM_DE_ESPELHO);
        central.on(CentralStandIn.FIM_DE_ESPELHO, (session, payload) -> {
            if (fimDeEspelho != null) {
                fimDeEspelho.handle(session, payload);
            }
            handlers.enviarStatus(session);
        });
        central.on(MUDANCA_STATUS_CAT, handlers::mudarStatus);
        central.on(SOLICITA_CAT, handlers::enviarCat);
        central.on(ENVIA_DADOS_CAT, handlers::salvarCat);
        central.on(LUMINOSIDADE, handlers::enviarLuminosidade);
        central.on(AJUSTES_HORARIO, handlers::enviarAjustesHorario);
        central.on(ENVIA_AJUSTES_HORARIO, handlers::salvarAjustesHorario);
        central.on(SOLICITA_HARVESTING, handlers::enviarHarvesting);
        central.on(ENVIA_HARVESTING, handlers::salvarHarvesting);
        return handlers;
    }

    /** A room's CAT, its status (0 off, 1 on, 2 inhibited) and the records of its values ([component id 2][data] each). */
    public synchronized AutomationHandlers cat(int room, int type, int status, byte[]... records) {
        statusPorCat.put(room + ":" + type, status);
        registrosPorCat.put(room + ":" + type, records);
        return this;
    }

    public synchronized AutomationHandlers luminosity(int room, int level) {
        luminosidadePorAmbiente.put(room, level);
        return this;
    }

    /**
     * The time settings: the mode, then "hh:mm" for the fixed day and night, the astronomical day
     * and night and the dawn (null when there is none), the place and its coordinates ("-23:32").
     */
    public synchronized AutomationHandlers timeSettings(int mode, String fixedDay, String fixedNight, String astronomicalDay,
                                                        String astronomicalNight, String dawn, String place, String lat, String lon) {
        modo = mode;
        String[] tempos = {fixedDay, fixedNight, astronomicalDay, astronomicalNight, dawn == null ? "00:00" : dawn};
        for (int i = 0; i < tempos.length; i++) {
            String[] partes = tempos[i].split(":");
            horarios[i] = new int[]{Integer.parseInt(partes[0]), Integer.parseInt(partes[1])};
        }
        temMadrugada = dawn != null;
        localidade = place;
        latitude = lat;
        longitude = lon;
        return this;
    }

    /** A device's harvesting: set point, min and max dim, hysteresis, limit, delta 1, delta 2. */
    public synchronized AutomationHandlers harvesting(int id, String name, int... values) {
        short[] valores = new short[7];
        for (int i = 0; i < valores.length; i++) {
            valores[i] = (short) values[i];
        }
        nomeHarvesting.put(id, name);
        valoresHarvesting.put(id, valores);
        return this;
    }

    /** The status the central keeps for a room's CAT (0 off, 1 on, 2 inhibited). */
    public synchronized int status(int room, int type) {
        return statusPorCat.getOrDefault(room + ":" + type, 0);
    }

    /** The records the central keeps for a room's CAT. */
    public synchronized byte[][] records(int room, int type) {
        return registrosPorCat.get(room + ":" + type);
    }

    /** The time-settings mode the central keeps. */
    public synchronized int mode() {
        return modo;
    }

    /** "hh:mm" the central keeps: 0 fixed day, 1 fixed night, 2 astronomical day, 3 astronomical night, 4 dawn. */
    public synchronized String time(int index) {
        return String.format("%02d:%02d", horarios[index][0], horarios[index][1]);
    }

    /** The seven harvesting values the central keeps for the device. */
    public synchronized short[] harvesting(int id) {
        return valoresHarvesting.get(id).clone();
    }

    /** The packets of this type the app sent so far, in order. */
    public List<RoomDevices.Packet> received(int type) {
        List<RoomDevices.Packet> result = new ArrayList<>();
        synchronized (received) {
            for (RoomDevices.Packet packet : received) {
                if (packet.type == type) {
                    result.add(packet);
                }
            }
        }
        return result;
    }

    private void keep(int type, byte[] payload) {
        synchronized (received) {
            received.add(new RoomDevices.Packet(type, payload));
        }
    }

    private synchronized void enviarStatus(CentralStandIn.Session session) {
        if (statusPorCat.isEmpty()) {
            return;
        }
        ByteArrayOutputStream corpo = new ByteArrayOutputStream();
        corpo.write(CentralStandIn.bytes(statusPorCat.size(), 2), 0, 2);
        for (Map.Entry<String, Integer> entrada : statusPorCat.entrySet()) {
            String[] cat = entrada.getKey().split(":");
            corpo.write(CentralStandIn.bytes(Integer.parseInt(cat[0]), 4), 0, 4);
            corpo.write(Integer.parseInt(cat[1]));
            corpo.write(entrada.getValue());
        }
        session.send(STATUS_CAT, corpo.toByteArray());
    }

    private synchronized void mudarStatus(CentralStandIn.Session session, byte[] payload) {
        keep(MUDANCA_STATUS_CAT, payload);
        int room = CentralStandIn.number(payload, 0, 4);
        int type = payload[4];
        int status = payload[5];
        statusPorCat.put(room + ":" + type, status);
        session.send(STATUS_CAT, CentralStandIn.concat(CentralStandIn.bytes(1, 2), CentralStandIn.bytes(room, 4),
                new byte[]{(byte) type, (byte) status}));
    }

    private synchronized void enviarCat(CentralStandIn.Session session, byte[] payload) {
        keep(SOLICITA_CAT, payload);
        int room = CentralStandIn.number(payload, 0, 4);
        int type = payload[4];
        byte[][] registros = registrosPorCat.getOrDefault(room + ":" + type, new byte[0][]);
        session.send(RECEBE_CAT, CentralStandIn.concat(Arrays.copyOfRange(payload, 0, 5),
                CentralStandIn.bytes(registros.length, 2), CentralStandIn.concat(registros)));
    }

    /** The records follow [room 4][type 1][count 2], each one [id 2] and its component's bytes. */
    private synchronized void salvarCat(CentralStandIn.Session session, byte[] payload) {
        keep(ENVIA_DADOS_CAT, payload);
        int room = CentralStandIn.number(payload, 0, 4);
        int type = payload[4];
        byte[][] antigos = registrosPorCat.getOrDefault(room + ":" + type, new byte[0][]);
        int quantidade = CentralStandIn.number(payload, 5, 2);
        byte[] dados = Arrays.copyOfRange(payload, 7, payload.length);
        List<byte[]> novos = new ArrayList<>();
        // A record's size is that of the kept record with the same component id.
        for (int i = 0; i < quantidade && dados.length >= 2; i++) {
            int id = CentralStandIn.number(dados, 0, 2);
            int tamanho = -1;
            for (byte[] antigo : antigos) {
                if (CentralStandIn.number(antigo, 0, 2) == id) {
                    tamanho = antigo.length;
                }
            }
            if (tamanho < 0 || tamanho > dados.length) {
                return;
            }
            novos.add(Arrays.copyOf(dados, tamanho));
            dados = Arrays.copyOfRange(dados, tamanho, dados.length);
        }
        registrosPorCat.put(room + ":" + type, novos.toArray(new byte[0][]));
    }

    private synchronized void enviarLuminosidade(CentralStandIn.Session session, byte[] payload) {
        keep(LUMINOSIDADE, payload);
        int room = CentralStandIn.number(payload, 0, 4);
        Integer level = luminosidadePorAmbiente.get(room);
        if (level != null) {
            session.send(LUMINOSIDADE, CentralStandIn.concat(CentralStandIn.bytes(room, 4), new byte[]{(byte) (int) level}));
        }
    }

    private synchronized void enviarAjustesHorario(CentralStandIn.Session session, byte[] payload) {
        keep(AJUSTES_HORARIO, payload);
        if (horarios[0] == null) {
            return;
        }
        ByteArrayOutputStream corpo = new ByteArrayOutputStream();
        corpo.write(modo);
        for (int i = 0; i < 4; i++) {
            corpo.write(tempo(horarios[i]), 0, 3);
        }
        corpo.write(temMadrugada ? 1 : 0);
        corpo.write(tempo(horarios[4]), 0, 3);
        byte[] nome = localidade.getBytes(StandardCharsets.ISO_8859_1);
        corpo.write(nome.length);
        corpo.write(nome, 0, nome.length);
        corpo.write(coordenada(latitude), 0, 3);
        corpo.write(coordenada(longitude), 0, 3);
        session.send(AJUSTES_HORARIO, corpo.toByteArray());
    }

    private synchronized void salvarAjustesHorario(CentralStandIn.Session session, byte[] payload) {
        keep(ENVIA_AJUSTES_HORARIO, payload);
        modo = payload[0];
        int primeiro = modo == FIXO ? 0 : 2;
        horarios[primeiro] = new int[]{payload[1], payload[2]};
        horarios[primeiro + 1] = new int[]{payload[4], payload[5]};
        horarios[4] = new int[]{payload[7], payload[8]};
    }

    private synchronized void enviarHarvesting(CentralStandIn.Session session, byte[] payload) {
        keep(SOLICITA_HARVESTING, payload);
        ByteArrayOutputStream corpo = new ByteArrayOutputStream();
        for (Map.Entry<Integer, short[]> entrada : valoresHarvesting.entrySet()) {
            byte[] nome = nomeHarvesting.get(entrada.getKey()).getBytes(StandardCharsets.ISO_8859_1);
            corpo.write(CentralStandIn.bytes(entrada.getKey(), 4), 0, 4);
            corpo.write(nome.length);
            corpo.write(nome, 0, nome.length);
            for (short valor : entrada.getValue()) {
                corpo.write(CentralStandIn.bytes(valor, 2), 0, 2);
            }
        }
        session.send(RECEBE_HARVESTING, corpo.toByteArray());
    }

    private synchronized void salvarHarvesting(CentralStandIn.Session session, byte[] payload) {
        keep(ENVIA_HARVESTING, payload);
        int id = CentralStandIn.number(payload, 0, 4);
        if (!valoresHarvesting.containsKey(id)) {
            return;
        }
        short[] valores = new short[7];
        for (int i = 0; i < valores.length; i++) {
            valores[i] = (short) CentralStandIn.number(payload, 4 + 2 * i, 2);
        }
        valoresHarvesting.put(id, valores);
    }

    private static byte[] tempo(int[] horaMinuto) {
        return new byte[]{(byte) horaMinuto[0], (byte) horaMinuto[1], 0};
    }

    /** "-23:32" is '-', 23, 32; any other sign is '+'. */
    private static byte[] coordenada(String texto) {
        boolean negativo = texto.startsWith("-");
        String[] partes = texto.replace("-", "").replace("+", "").split(":");
        return new byte[]{(byte) (negativo ? '-' : '+'), (byte) Integer.parseInt(partes[0]), (byte) Integer.parseInt(partes[1])};
    }
}
