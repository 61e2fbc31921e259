/*
 * Part of the central controller stand-in (stubs/central), which replaces the home's central on the
 * LAN. This is the central's side of the notices (tela/aviso) and of the phone's push token, as
 * centrals from 1.10.0 keep them. Every answer is computed from the data a run or a test gives it,
 * and what the app sends changes that data, as on the central:
 * - 68 is answered with 69, the notices: [count 2], each [id 2][name length 1][name][message
 *   length 1][message][kind 1: 0 push, 1 e-mail, 2 both][e-mail length 1][e-mail][public 1]
 *   [dates mode 1][start day, month, year-2000][end day, month, year-2000][hours mode 1]
 *   [start h, m, s][end h, m, s][sleep h, m, s][Sunday..Saturday 7][active 1][count 1][triggers].
 *   A trigger is [type 1] then, for type 0 (one of the central's triggers) [id 4], for the others
 *   [room 4] and, for types 1 to 3, [on 1], for type 4 [value 1][time 1].
 * - 72 is answered with 73, the central's own triggers: [count 2], each [id 4][length 1][text].
 * - 67 saves a notice: [id 2][name length 1][name][message length 1][message][kind 1][public 1]
 *   [e-mail length 1][e-mail] and the rest as in 69 without the active byte; id 0 (or one the
 *   central does not hold) adds a new, active notice with the next id.
 * - 74 and 75 ([e-mail length 1][e-mail][id 2]) enable and disable a notice, 76 ([id 2]) deletes
 *   it.
 * - 66 ([length 1][token]) is the phone's push token, kept as the one to send pushes to.
 * - The logged-in user's data (49 [e-mail length 1][e-mail][version 6], answered with 50): for a
 *   user whose data file a test or run gives, a version other than the file's is answered with 50
 *   [2][0][size 4] and the file follows on 51 (17, 21…, 22); other users go to the handler
 *   registered before.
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

public final class NoticeHandlers {

    // Packet types, numbered as the app's rede/TIPO_PACOTE_CENTRAL numbers them on the wire.
    public static final int VERSAO_USUARIO = 49;
    public static final int RESPOSTA_VERSAO_USUARIO = 50;
    public static final int SOLICITA_ARQUIVO_USUARIO = 51;
    public static final int TOKEN_APP = 66;
    public static final int SALVAR_NOTIFICACAO = 67;
    public static final int PEDIDO_LISTA_NOTIFICACAO = 68;
    public static final int RESPOSTA_LISTA_NOTIFICACAO = 69;
    public static final int PEDIDO_LISTA_TRIGGER = 72;
    public static final int RESPOSTA_LISTA_TRIGGER = 73;
    public static final int HABILITAR_NOTIFICACAO = 74;
    public static final int DESABILITAR_NOTIFICACAO = 75;
    public static final int EXCLUIR_NOTIFICACAO = 76;

    /** One notice as the central keeps it; dates, hours and the sleep are [3] each, days [7]. */
    public static final class Notice {
        public int id;
        public String name;
        public String message;
        public int kind;
        public String email;
        public boolean isPublic;
        public int datesMode;
        public byte[] start = new byte[3];
        public byte[] end = new byte[3];
        public int hoursMode;
        public byte[] startHour = new byte[3];
        public byte[] endHour = new byte[3];
        public byte[] sleep = new byte[3];
        public byte[] days = new byte[7];
        public boolean active = true;
        /** Its triggers, each as on the wire. */
        public List<byte[]> triggers = new ArrayList<>();

        /** A notice on one of the central's triggers, every day, at any time, sleeping 5 minutes. */
        public static Notice of(int id, String name, String message, boolean active, int trigger) {
            Notice notice = new Notice();
            notice.id = id;
            notice.name = name;
            notice.message = message;
            notice.active = active;
            notice.sleep = new byte[]{0, 5, 0};
            Arrays.fill(notice.days, (byte) 1);
            notice.triggers.add(CentralStandIn.concat(new byte[]{0}, CentralStandIn.bytes(trigger, 4)));
            return notice;
        }

        /** The rooms of its triggers (none for the central's own triggers). */
        public List<Integer> rooms() {
            List<Integer> rooms = new ArrayList<>();
            for (byte[] trigger : triggers) {
                if (trigger[0] != 0 && trigger.length >= 5) {
                    rooms.add(CentralStandIn.number(trigger, 1, 4));
                }
            }
            return rooms;
        }

        @Override
        public String toString() {
            return id + " " + name + " '" + message + "' kind " + kind + " " + email + (isPublic ? " public" : " private")
                    + " dates " + datesMode + " hours " + hoursMode + " sleep " + Arrays.toString(sleep)
                    + " days " + Arrays.toString(days) + (active ? " active" : " inactive") + " rooms " + rooms();
        }
    }

    private final Map<Integer, Notice> avisos = new LinkedHashMap<>();
    private final Map<Integer, String> triggers = new LinkedHashMap<>();
    private final Map<String, byte[][]> dadosUsuarios = new LinkedHashMap<>();
    private final List<RoomDevices.Packet> received = new ArrayList<>();
    private volatile String token;

    private NoticeHandlers() {
    }

    /** Registers the notices' and the token's packets on the central. */
    public static NoticeHandlers on(CentralStandIn central) {
        NoticeHandlers notices = new NoticeHandlers();
        notices.handle(central, PEDIDO_LISTA_NOTIFICACAO, (session, payload) -> session.send(RESPOSTA_LISTA_NOTIFICACAO, notices.avisosBytes()));
        notices.handle(central, PEDIDO_LISTA_TRIGGER, (session, payload) -> session.send(RESPOSTA_LISTA_TRIGGER, notices.triggersBytes()));
        notices.handle(central, SALVAR_NOTIFICACAO, (session, payload) -> notices.salvar(payload));
        notices.handle(central, HABILITAR_NOTIFICACAO, (session, payload) -> notices.ativar(payload, true));
        notices.handle(central, DESABILITAR_NOTIFICACAO, (session, payload) -> notices.ativar(payload, false));
        notices.handle(central, EXCLUIR_NOTIFICACAO, (session, payload) -> {
            synchronized (notices) {
                notices.avisos.remove(CentralStandIn.number(payload, 0, 2));
            }
        });
        notices.handle(central, TOKEN_APP, (session, payload) ->
                notices.token = new String(payload, 1, payload[0] & 0xFF, StandardCharsets.ISO_8859_1));
        CentralStandIn.Handler anterior = central.handler(VERSAO_USUARIO);
        notices.handle(central, VERSAO_USUARIO, (session, payload) -> {
            if (!notices.versaoUsuario(session, payload) && anterior != null) {
                anterior.handle(session, payload);
            }
        });
        notices.handle(central, SOLICITA_ARQUIVO_USUARIO, (session, payload) -> notices.enviarDadosUsuario(session));
        return notices;
    }

    private void handle(CentralStandIn central, int type, CentralStandIn.Handler handler) {
        central.on(type, (session, payload) -> {
            synchronized (received) {
                received.add(new RoomDevices.Packet(type, payload));
            }
            handler.handle(session, payload);
        });
    }

    /** The central's notices. */
    public synchronized NoticeHandlers notices(Notice... lista) {
        avisos.clear();
        for (Notice notice : lista) {
            avisos.put(notice.id, notice);
        }
        return this;
    }

    public synchronized List<Notice> notices() {
        return new ArrayList<>(avisos.values());
    }

    /** The notice with that name, or null. */
    public synchronized Notice notice(String name) {
        for (Notice notice : avisos.values()) {
            if (notice.name.equals(name)) {
                return notice;
            }
        }
        return null;
    }

    /** The central's own triggers: id, text, id, text... */
    public synchronized NoticeHandlers triggers(Object... lista) {
        triggers.clear();
        for (int i = 0; i < lista.length; i += 2) {
            triggers.put((Integer) lista[i], (String) lista[i + 1]);
        }
        return this;
    }

    /**
     * The data file the central keeps for a user (a zip of Configuracao.xml, Permissoes.plist...,
     * as the app sends it with 46) and its version [day, month, year-2000, hour, minute, second].
     */
    public synchronized NoticeHandlers userData(String email, byte[] version, byte[] file) {
        dadosUsuarios.put(email, new byte[][]{version.clone(), file.clone()});
        return this;
    }

    /** The push token the app sent last, or null. */
    public String token() {
        return token;
    }

    public List<RoomDevices.Packet> received(int type) {
        List<RoomDevices.Packet> lista = new ArrayList<>();
        synchronized (received) {
            for (RoomDevices.Packet packet : received) {
                if (packet.type == type) {
                    lista.add(packet);
                }
            }
        }
        return lista;
    }

    private synchronized byte[] avisosBytes() {
        ByteArrayOutputStream corpo = new ByteArrayOutputStream();
        corpo.writeBytes(CentralStandIn.bytes(avisos.size(), 2));
        for (Notice n : avisos.values()) {
            corpo.writeBytes(CentralStandIn.bytes(n.id, 2));
            texto(corpo, n.name);
            texto(corpo, n.message);
            corpo.write(n.kind);
            texto(corpo, n.email);
            corpo.write(n.isPublic ? 1 : 0);
            corpo.write(n.datesMode);
            corpo.writeBytes(n.start);
            corpo.writeBytes(n.end);
            corpo.write(n.hoursMode);
            corpo.writeBytes(n.startHour);
            corpo.writeBytes(n.endHour);
            corpo.writeBytes(n.sleep);
            corpo.writeBytes(n.days);
            corpo.write(n.active ? 1 : 0);
            corpo.write(n.triggers.size());
            for (byte[] trigger : n.triggers) {
                corpo.writeBytes(trigger);
            }
        }
        return corpo.toByteArray();
    }

    private synchronized byte[] triggersBytes() {
        ByteArrayOutputStream corpo = new ByteArrayOutputStream();
        corpo.writeBytes(CentralStandIn.bytes(triggers.size(), 2));
        for (Map.Entry<Integer, String> trigger : triggers.entrySet()) {
            corpo.writeBytes(CentralStandIn.bytes(trigger.getKey(), 4));
            texto(corpo, trigger.getValue());
        }
        return corpo.toByteArray();
    }

    private static void texto(ByteArrayOutputStream corpo, String texto) {
        byte[] bytes = texto == null ? new byte[0] : texto.getBytes(StandardCharsets.ISO_8859_1);
        corpo.write(bytes.length);
        corpo.writeBytes(bytes);
    }

    /** Packet 67, read in its order; the triggers' lengths follow from their types. */
    private synchronized void salvar(byte[] p) {
        int[] pos = {0};
        Notice n = new Notice();
        n.id = CentralStandIn.number(p, 0, 2);
        pos[0] = 2;
        n.name = ler(p, pos);
        n.message = ler(p, pos);
        n.kind = p[pos[0]++] & 0xFF;
        n.isPublic = p[pos[0]++] == 1;
        n.email = ler(p, pos);
        n.datesMode = p[pos[0]++] & 0xFF;
        n.start = parte(p, pos, 3);
        n.end = parte(p, pos, 3);
        n.hoursMode = p[pos[0]++] & 0xFF;
        n.startHour = parte(p, pos, 3);
        n.endHour = parte(p, pos, 3);
        n.sleep = parte(p, pos, 3);
        n.days = parte(p, pos, 7);
        int quantidade = p[pos[0]++] & 0xFF;
        for (int i = 0; i < quantidade && pos[0] < p.length; i++) {
            int tipo = p[pos[0]] & 0xFF;
            int tamanho = tipo == 0 || tipo == 5 ? 5 : tipo == 4 ? 7 : 6;
            n.triggers.add(parte(p, pos, Math.min(tamanho, p.length - pos[0])));
        }
        Notice antigo = avisos.get(n.id);
        if (n.id == 0 || antigo == null) {
            n.id = 1;
            for (int id : avisos.keySet()) {
                n.id = Math.max(n.id, id + 1);
            }
        } else {
            n.active = antigo.active;
        }
        avisos.put(n.id, n);
    }

    private synchronized void ativar(byte[] p, boolean ativo) {
        int tamanho = p[0] & 0xFF;
        Notice n = avisos.get(CentralStandIn.number(p, 1 + tamanho, 2));
        if (n != null) {
            n.active = ativo;
        }
    }

    /** Whether the user asking (49) has a data file here; if so, 50 tells whether it is newer. */
    private boolean versaoUsuario(CentralStandIn.Session session, byte[] p) {
        String email = new String(p, 1, p[0] & 0xFF, StandardCharsets.ISO_8859_1);
        byte[][] dados;
        synchronized (this) {
            dados = dadosUsuarios.get(email);
        }
        if (dados == null) {
            return false;
        }
        byte[] versao = Arrays.copyOfRange(p, 1 + (p[0] & 0xFF), 1 + (p[0] & 0xFF) + 6);
        if (Arrays.equals(versao, dados[0])) {
            session.send(RESPOSTA_VERSAO_USUARIO, new byte[]{1});
        } else {
            synchronized (this) {
                pedindoDados = email;
            }
            session.send(RESPOSTA_VERSAO_USUARIO, CentralStandIn.concat(new byte[]{2, 0}, CentralStandIn.bytes(dados[1].length, 4)));
        }
        return true;
    }

    /** The user whose data the app asked the version of last. */
    private String pedindoDados;

    private void enviarDadosUsuario(CentralStandIn.Session session) {
        byte[][] dados;
        synchronized (this) {
            dados = pedindoDados == null ? null : dadosUsuarios.get(pedindoDados);
        }
        if (dados != null) {
            session.sendFile(dados[1]);
        }
    }

    private static String ler(byte[] p, int[] pos) {
        int tamanho = p[pos[0]++] & 0xFF;
        String texto = new String(p, pos[0], tamanho, StandardCharsets.ISO_8859_1);
        pos[0] += tamanho;
        return texto;
    }

    private static byte[] parte(byte[] p, int[] pos, int tamanho) {
        byte[] parte = Arrays.copyOfRange(p, pos[0], pos[0] + tamanho);
        pos[0] += tamanho;
        return parte;
    }
}
