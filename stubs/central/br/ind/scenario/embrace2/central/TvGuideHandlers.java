/*
 * Part of the central controller stand-in (stubs/central), which replaces the home's central on the
 * LAN: the TV guide a central keeps for the app. It answers the opening exchange telling that it
 * controls a TV guide (byte 8 of packet 19), sends a guide file for packet 16 by its type byte
 * (the app's rede/TIPO_DOWNLOAD_GUITV: 0 configuration, 5 grid, 3 database, 6 logos) with the
 * usual file transfer (17, 21..., 22), and keeps the channel digits each packet 32 carries.
 * The files are the ones it is given, by type byte; a type it holds no file for is not answered.
 */
package br.ind.scenario.embrace2.central;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TvGuideHandlers {

    public static final int SOLICITA_DOWNLOAD_GUIATV = 16;
    public static final int ENVIA_DIGITOS_GUIATV = 32;

    private final Map<Integer, byte[]> files = new ConcurrentHashMap<>();
    private final List<String> digits = new CopyOnWriteArrayList<>();
    private final List<Integer> requested = new CopyOnWriteArrayList<>();

    /** The file the central sends for a type byte. */
    public TvGuideHandlers file(int type, byte[] content) {
        files.put(type, content.clone());
        return this;
    }

    /** Registers the guide's packets on the central. */
    public TvGuideHandlers register(CentralStandIn central) {
        central.on(CentralStandIn.GUID_E_VERSAO_PROJETO, (session, payload) -> central.responderConexao(session, payload, true));
        central.on(SOLICITA_DOWNLOAD_GUIATV, (session, payload) -> {
            int type = payload.length > 0 ? payload[0] & 0xFF : -1;
            requested.add(type);
            byte[] file = files.get(type);
            if (file != null) {
                session.sendFile(file);
            }
        });
        central.on(ENVIA_DIGITOS_GUIATV, (session, payload) -> digits.add(digitos(payload)));
        return this;
    }

    /** The type bytes of the files the app asked for, in order. */
    public List<Integer> requested() {
        return requested;
    }

    /**
     * The packets 32 received, each as "device:digits": the device code (4 bytes) and one byte per
     * digit, e.g. "12:007".
     */
    public List<String> digits() {
        return digits;
    }

    private static String digitos(byte[] payload) {
        StringBuilder texto = new StringBuilder().append(CentralStandIn.number(payload, 0, 4)).append(':');
        for (int i = 4; i < payload.length; i++) {
            texto.append(payload[i]);
        }
        return texto.toString();
    }
}
