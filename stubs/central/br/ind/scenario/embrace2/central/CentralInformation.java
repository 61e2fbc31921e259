/*
 * Part of the central controller stand-in (stubs/central): the central's information port (49999
 * on the device), which the app's servico/ConsultarInformacaoCentralService asks for the central's
 * data. It replaces that port of the device for runs and tests: it listens on 127.0.0.1 only and
 * computes its answers from the data it is given (firmware, network, project file, graphic projects,
 * interfaces on the network).
 *
 * Frames on this port are [length 2][sequence][type][payload], the length counting what follows it.
 * The app asks with 69; the central answers each kind of data it holds with a 70 whose payload
 * starts with the kind's identifier, one at a time, each once the app has acknowledged the one
 * before with a 98 carrying its sequence; a 71 ends the answer.
 */
package br.ind.scenario.embrace2.central;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CentralInformation implements Closeable {

    static final int SOLICITA_INFORMACOES = 69;
    static final int INFORMACAO = 70;
    static final int FIM_INFORMACOES = 71;
    static final int ACK = 98;

    /** Kinds of data, as the first payload byte of a 70 names them. */
    static final int PROJETO = 0x02;
    static final int PROJETOS_GRAFICOS = 0x04;
    static final int CONTROLADORA = 0x07;
    static final int REDE = 0x09;
    static final int INTERFACES = 11;

    /** How long the central waits for the app's 98 before it gives up on the connection. */
    private static final int TEMPO_ACK = 3000;
    private static final Charset WINDOWS_1252 = Charset.forName("windows-1252");

    /** The data the central holds, each already in its wire form ([kind][fields]). */
    private final List<byte[]> dados = new CopyOnWriteArrayList<>();
    private ServerSocket server;

    /** Firmware version (four parts), when it was switched on, serial number and model number. */
    public CentralInformation controller(int[] versao, LocalDateTime ligadaDesde, String numeroSerie, int modelo) {
        ByteArrayOutputStream dado = new ByteArrayOutputStream();
        dado.write(CONTROLADORA);
        for (int parte : versao) {
            write(dado, CentralStandIn.bytes(parte, 2));
        }
        write(dado, data(ligadaDesde));
        byte[] serie = numeroSerie.getBytes(StandardCharsets.US_ASCII);
        dado.write(serie.length);
        write(dado, serie);
        dado.write(modelo);
        dados.add(dado.toByteArray());
        return this;
    }

    /** The central's MAC, IP, network mask and gateway. */
    public CentralInformation network(byte[] mac, String ip, String mascara, String gateway) throws IOException {
        ByteArrayOutputStream dado = new ByteArrayOutputStream();
        dado.write(REDE);
        write(dado, mac);
        write(dado, InetAddress.getByName(ip).getAddress());
        write(dado, InetAddress.getByName(mascara).getAddress());
        write(dado, InetAddress.getByName(gateway).getAddress());
        dados.add(dado.toByteArray());
        return this;
    }

    /** The project file the central runs: its name, its size in bytes and when it was sent. */
    public CentralInformation project(String arquivo, long tamanho, LocalDateTime enviadoEm) {
        ByteArrayOutputStream dado = new ByteArrayOutputStream();
        dado.write(PROJETO);
        byte[] nome = arquivo.getBytes(WINDOWS_1252);
        dado.write(nome.length);
        write(dado, nome);
        write(dado, CentralStandIn.bytes((int) (tamanho >>> 32), 4));
        write(dado, CentralStandIn.bytes((int) tamanho, 4));
        write(dado, data(enviadoEm));
        dados.add(dado.toByteArray());
        return this;
    }

    /**
     * One graphic project of the central: its name, whether it is automatic and whether it changed.
     * Projects given one after another go in one list, one 70.
     */
    public CentralInformation graphicProject(String nomeProjeto, boolean automatico, boolean alterado) {
        ByteArrayOutputStream dado = new ByteArrayOutputStream();
        int ultimo = dados.size() - 1;
        byte[] lista = ultimo >= 0 && dados.get(ultimo)[0] == PROJETOS_GRAFICOS
                ? dados.remove(ultimo) : new byte[]{PROJETOS_GRAFICOS, 0};
        lista[1]++;
        write(dado, lista);
        byte[] nome = nomeProjeto.getBytes(WINDOWS_1252);
        dado.write(nome.length);
        write(dado, nome);
        dado.write(automatico ? 1 : 0);
        dado.write(alterado ? 1 : 0);
        dados.add(dado.toByteArray());
        return this;
    }

    /**
     * One interface the central found on its network: its type (1 = other), IP, firmware version
     * (four parts) and whether it is online.
     */
    public CentralInformation networkInterface(int tipo, String ip, int[] versao, boolean online) throws IOException {
        ByteArrayOutputStream dado = new ByteArrayOutputStream();
        dado.write(INTERFACES);
        dado.write(1);
        dado.write(tipo);
        write(dado, InetAddress.getByName(ip).getAddress());
        for (int parte : versao) {
            write(dado, CentralStandIn.bytes(parte, 2));
        }
        dado.write(online ? 1 : 0);
        dados.add(dado.toByteArray());
        return this;
    }

    /** Listens on 127.0.0.1; 0 = any free port. */
    public CentralInformation start(int port) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        Thread thread = new Thread(this::aceitar, "central information");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    public int port() {
        return server.getLocalPort();
    }

    @Override
    public void close() {
        try {
            if (server != null) {
                server.close();
            }
        } catch (IOException ignored) {
        }
    }

    private void aceitar() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                atender(socket);
            } catch (IOException e) {
                if (server.isClosed()) {
                    return;
                }
            }
        }
    }

    /** Answers each 69 of the connection with the data held; ends when the app closes it. */
    private void atender(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        OutputStream out = socket.getOutputStream();
        socket.setSoTimeout(TEMPO_ACK);
        while (true) {
            byte[] quadro;
            try {
                quadro = ler(in);
            } catch (SocketTimeoutException e) {
                continue;
            }
            if ((quadro[1] & 0xFF) != SOLICITA_INFORMACOES) {
                continue;
            }
            int sequencia = 1;
            for (byte[] dado : dados) {
                enviar(out, sequencia, INFORMACAO, dado);
                // The next one goes once the app acknowledged this one; a repeated request starts over.
                byte[] ack = ler(in);
                if ((ack[1] & 0xFF) != ACK || (ack[0] & 0xFF) != sequencia) {
                    break;
                }
                sequencia++;
            }
            enviar(out, sequencia, FIM_INFORMACOES, new byte[0]);
        }
    }

    /** One frame: its [sequence][type][payload], without the length. */
    private static byte[] ler(DataInputStream in) throws IOException {
        byte[] tamanho = new byte[2];
        in.readFully(tamanho);
        byte[] quadro = new byte[CentralStandIn.number(tamanho, 0, 2)];
        in.readFully(quadro);
        // A frame too short to hold its sequence and type is read as nothing asked.
        return quadro.length < 2 ? new byte[2] : quadro;
    }

    private static void enviar(OutputStream out, int sequencia, int tipo, byte[] payload) throws IOException {
        byte[] corpo = CentralStandIn.concat(new byte[]{(byte) sequencia, (byte) tipo}, payload);
        out.write(CentralStandIn.concat(CentralStandIn.bytes(corpo.length, 2), corpo));
        out.flush();
    }

    /** Day, month, year from 2000, hour, minute, second: a byte each. */
    private static byte[] data(LocalDateTime momento) {
        return new byte[]{(byte) momento.getDayOfMonth(), (byte) momento.getMonthValue(), (byte) (momento.getYear() - 2000),
                (byte) momento.getHour(), (byte) momento.getMinute(), (byte) momento.getSecond()};
    }

    private static void write(ByteArrayOutputStream saida, byte[] bytes) {
        saida.write(bytes, 0, bytes.length);
    }
}
