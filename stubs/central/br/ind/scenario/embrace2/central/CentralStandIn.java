/*
 * Stand-in for the central controller, the device on the home's LAN that the app finds by UDP
 * discovery (rede/NETDiscovery) and talks to over TCP (rede/NETCentral, rede/NETTcp). It replaces
 * that device for runs and tests: it listens on 127.0.0.1 only, speaks the app's framing
 * ([length 3][type][sequence][payload], an ACK 37 for every frame) and computes every answer from
 * the data it is given: its name, its MAC and the folder of project packages it serves.
 *
 * Packet handlers are kept in a map by packet type; a later stand-in user adds or replaces one
 * with on(type, handler).
 */
package br.ind.scenario.embrace2.central;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class CentralStandIn implements Closeable {

    // Packet types, numbered as the app's rede/TIPO_PACOTE_CENTRAL numbers them on the wire.
    public static final int GUID_E_VERSAO_PROJETO = 1;
    public static final int RESPONDE_CONEXAO = 2;
    public static final int FIM_DE_ESPELHO = 3;
    public static final int SOLICITA_LISTA_PROJETOS = 4;
    public static final int ENVIA_LISTA_DE_PROJETOS = 5;
    public static final int SOLICITANDO_PROJETO = 6;
    public static final int PING = 11;
    public static final int TAMANHO_ARQUIVO_DOWNLOAD = 17;
    public static final int INFORMACOES_CENTRAL = 19;
    public static final int RECEBENDO_BYTES_ARQUIVO = 21;
    public static final int FIM_RECEBIMENTO_ARQUIVO = 22;
    public static final int ACK = 37;
    public static final int NOVA_VERSAO_CENTRAL = 39;
    public static final int SOLICITA_FOTOS_PROJETOS = 64;

    /** Discovery: the app asks with type 3, the central answers with type 4. */
    private static final int DISCOVERY_PERGUNTA = 0x03;
    private static final int DISCOVERY_RESPOSTA = 0x04;
    /** The app retries a frame after 1500 ms and gives up after three retries; so does this. */
    private static final int TEMPO_ACK = 1500;
    private static final int TENTATIVAS = 4;

    /** Handles one packet the app sent; payload is what follows the type and sequence bytes. */
    public interface Handler {
        void handle(Session session, byte[] payload) throws IOException;
    }

    private final String name;
    private final byte[] mac;
    private final ProjectFolder projects;
    private final Map<Integer, Handler> handlers = new ConcurrentHashMap<>();
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private int[] firmware = {2, 0, 0, 0};
    private long pingInterval = 5000;
    private ServerSocket server;
    private DatagramSocket discovery;

    public CentralStandIn(String name, byte[] mac, ProjectFolder projects) {
        this.name = name;
        this.mac = mac.clone();
        this.projects = projects;
        on(NOVA_VERSAO_CENTRAL, (session, payload) -> session.bufferSize = number(payload, 0, payload.length));
        on(SOLICITA_LISTA_PROJETOS, this::enviarListaDeProjetos);
        on(SOLICITA_FOTOS_PROJETOS, (session, payload) -> session.sendFile(projects.photosArchive()));
        on(SOLICITANDO_PROJETO, this::enviarProjeto);
        on(GUID_E_VERSAO_PROJETO, (session, payload) -> responderConexao(session, payload, false));
        on(FIM_DE_ESPELHO, (session, payload) -> { });
    }

    public CentralStandIn on(int type, Handler handler) {
        handlers.put(type, handler);
        return this;
    }

    /** The handler kept for a packet type (null when none), so a later one can run it first. */
    public Handler handler(int type) {
        return handlers.get(type);
    }

    /** Version, implementation, correction and build the central reports (packet 19). */
    public CentralStandIn firmware(int versao, int implementacao, int correcao, int build) {
        firmware = new int[]{versao, implementacao, correcao, build};
        return this;
    }

    /** How long a connection may stay silent before the central pings the app. */
    public CentralStandIn pingInterval(long millis) {
        pingInterval = millis;
        return this;
    }

    public ProjectFolder projects() {
        return projects;
    }

    /** Listens on 127.0.0.1: TCP for the app's connections, UDP for discovery; 0 = any free port. */
    public CentralStandIn start(int tcpPort, int discoveryPort) throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(loopback, tcpPort));
        discovery = new DatagramSocket(new InetSocketAddress(loopback, discoveryPort));
        daemon("central tcp", this::aceitar);
        daemon("central discovery", this::responderDiscovery);
        return this;
    }

    public int tcpPort() {
        return server.getLocalPort();
    }

    public int discoveryPort() {
        return discovery.getLocalPort();
    }

    @Override
    public void close() {
        try {
            if (server != null) {
                server.close();
            }
        } catch (IOException ignored) {
        }
        if (discovery != null) {
            discovery.close();
        }
        for (Session session : sessions) {
            session.close();
        }
    }

    private void aceitar() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Session session = new Session(socket);
                sessions.add(session);
                daemon("central reader", session::ler);
                daemon("central writer", session::escrever);
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Answers the app's discovery datagram with [length 2][4][MAC 6][name length 1][name]. */
    private void responderDiscovery() {
        byte[] buffer = new byte[1024];
        while (!discovery.isClosed()) {
            try {
                DatagramPacket pergunta = new DatagramPacket(buffer, buffer.length);
                discovery.receive(pergunta);
                if (pergunta.getLength() < 3 || buffer[2] != DISCOVERY_PERGUNTA) {
                    continue;
                }
                byte[] nome = name.getBytes(StandardCharsets.ISO_8859_1);
                ByteArrayOutputStream corpo = new ByteArrayOutputStream();
                corpo.write(DISCOVERY_RESPOSTA);
                corpo.write(mac);
                corpo.write(nome.length);
                corpo.write(nome);
                byte[] resposta = concat(bytes(corpo.size(), 2), corpo.toByteArray());
                discovery.send(new DatagramPacket(resposta, resposta.length, pergunta.getSocketAddress()));
            } catch (IOException e) {
                if (discovery.isClosed()) {
                    return;
                }
            }
        }
    }

    /**
     * Packet 5: a byte with the number of projects, then for each one its name (length 1), its
     * package size (4), its GUID (length 1) and, when the app asked for it (payload 1), whether it is
     * a user's project (never, on this central: it holds no users).
     */
    private void enviarListaDeProjetos(Session session, byte[] payload) throws IOException {
        boolean saberTipo = payload.length > 0 && payload[0] == 1;
        List<ProjectFolder.Project> lista = projects.list();
        ByteArrayOutputStream corpo = new ByteArrayOutputStream();
        corpo.write(lista.size());
        for (ProjectFolder.Project project : lista) {
            byte[] nome = project.name.getBytes(StandardCharsets.ISO_8859_1);
            byte[] guid = project.guid.getBytes(StandardCharsets.ISO_8859_1);
            corpo.write(nome.length);
            corpo.write(nome);
            corpo.write(bytes((int) project.file.length(), 4));
            corpo.write(guid.length);
            corpo.write(guid);
            if (saberTipo) {
                corpo.write(0);
            }
        }
        session.send(ENVIA_LISTA_DE_PROJETOS, corpo.toByteArray());
    }

    /** Packet 6 is [GUID length 1][GUID][original 1]: the package with that GUID goes back. */
    private void enviarProjeto(Session session, byte[] payload) throws IOException {
        int tamanho = payload[0] & 0xFF;
        String guid = new String(payload, 1, tamanho, StandardCharsets.ISO_8859_1);
        ProjectFolder.Project project = projects.find(guid);
        if (project != null) {
            session.sendFile(Files.readAllBytes(project.file.toPath()));
        }
    }

    /**
     * Packet 1 opens a project's connection: it starts with the project's GUID. A GUID this central
     * holds is accepted (2 with 1), then the central tells its firmware (19) and ends the mirror of
     * its states (3), with packet 19's TV guide byte set for a central with the guide; any other
     * is refused (2 with 0).
     */
    void responderConexao(Session session, byte[] payload, boolean guiaTv) {
        String recebido = new String(payload, StandardCharsets.ISO_8859_1);
        for (ProjectFolder.Project project : projects.list()) {
            if (!project.guid.isEmpty() && recebido.startsWith(project.guid)) {
                session.send(RESPONDE_CONEXAO, new byte[]{1});
                session.send(INFORMACOES_CENTRAL, informacoes(guiaTv));
                session.send(FIM_DE_ESPELHO, new byte[0]);
                return;
            }
        }
        session.send(RESPONDE_CONEXAO, new byte[]{0});
    }

    /** Packet 19's payload: the central's firmware (four numbers of 2 bytes), its TV guide byte, 0. */
    private byte[] informacoes(boolean guiaTv) {
        return concat(bytes(firmware[0], 2), bytes(firmware[1], 2), bytes(firmware[2], 2), bytes(firmware[3], 2),
                new byte[]{(byte) (guiaTv ? 1 : 0), 0});
    }

    /** One app connection: a reader that ACKs and dispatches, a writer that waits for each ACK. */
    public final class Session {
        private final Socket socket;
        private final OutputStream out;
        private final BlockingQueue<byte[]> saida = new LinkedBlockingQueue<>();
        private final BlockingQueue<Integer> acks = new LinkedBlockingQueue<>();
        /** Largest frame the app takes, as it said in packet 39. */
        private volatile int bufferSize = 65000;
        private int ultimaSequenciaRecebida = -1;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        public CentralStandIn central() {
            return CentralStandIn.this;
        }

        /** Queues a frame; frames go out in order, each once the app has ACKed the one before. */
        public void send(int type, byte[] payload) {
            saida.add(concat(new byte[]{(byte) type}, payload));
        }

        /** A file transfer: its size (17), its bytes in frames that fit the app's buffer (21), the end (22). */
        public void sendFile(byte[] conteudo) {
            send(TAMANHO_ARQUIVO_DOWNLOAD, bytes(conteudo.length, 4));
            int bloco = Math.max(1, bufferSize - 5);
            for (int inicio = 0; inicio < conteudo.length; inicio += bloco) {
                send(RECEBENDO_BYTES_ARQUIVO, Arrays.copyOfRange(conteudo, inicio, Math.min(conteudo.length, inicio + bloco)));
            }
            send(FIM_RECEBIMENTO_ARQUIVO, new byte[0]);
        }

        private void ler() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte[] tamanho = new byte[3];
                    in.readFully(tamanho);
                    byte[] quadro = new byte[number(tamanho, 0, 3)];
                    in.readFully(quadro);
                    if (quadro.length < 2) {
                        continue;
                    }
                    int type = quadro[0] & 0xFF;
                    int sequencia = quadro[1] & 0xFF;
                    if (type == ACK) {
                        acks.add(sequencia);
                        continue;
                    }
                    escreverQuadro(new byte[]{(byte) ACK, quadro[1]});
                    // A frame sent again (its ACK was lost) is ACKed again but handled once.
                    if (sequencia == ultimaSequenciaRecebida) {
                        continue;
                    }
                    ultimaSequenciaRecebida = sequencia;
                    Handler handler = handlers.get(type);
                    if (handler != null) {
                        handler.handle(this, Arrays.copyOfRange(quadro, 2, quadro.length));
                    }
                }
            } catch (IOException e) {
                close();
            }
        }

        private void escrever() {
            // The central's sequence starts at 0 and, like the app's, skips 0 when it wraps.
            int sequencia = 0;
            try {
                while (!socket.isClosed()) {
                    byte[] pacote = saida.poll(pingInterval, TimeUnit.MILLISECONDS);
                    if (pacote == null) {
                        pacote = new byte[]{(byte) PING};
                    }
                    byte[] quadro = new byte[pacote.length + 1];
                    quadro[0] = pacote[0];
                    quadro[1] = (byte) sequencia;
                    System.arraycopy(pacote, 1, quadro, 2, pacote.length - 1);
                    if (!enviarAteAck(quadro, sequencia)) {
                        close();
                        return;
                    }
                    sequencia = (sequencia + 1) & 0xFF;
                    if (sequencia == 0) {
                        sequencia = 1;
                    }
                }
            } catch (IOException | InterruptedException e) {
                close();
            }
        }

        private boolean enviarAteAck(byte[] quadro, int sequencia) throws IOException, InterruptedException {
            for (int tentativa = 0; tentativa < TENTATIVAS; tentativa++) {
                escreverQuadro(quadro);
                long limite = System.currentTimeMillis() + TEMPO_ACK;
                for (long resta = TEMPO_ACK; resta > 0; resta = limite - System.currentTimeMillis()) {
                    Integer ack = acks.poll(resta, TimeUnit.MILLISECONDS);
                    if (ack != null && ack == sequencia) {
                        return true;
                    }
                }
            }
            return false;
        }

        private void escreverQuadro(byte[] quadro) throws IOException {
            byte[] comTamanho = concat(bytes(quadro.length, 3), quadro);
            synchronized (out) {
                out.write(comTamanho);
                out.flush();
            }
        }

        void close() {
            sessions.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void daemon(String nome, Runnable corpo) {
        Thread thread = new Thread(corpo, nome);
        thread.setDaemon(true);
        thread.start();
    }

    /** Big-endian, as the app reads numbers (SuporteNET.getNumeroDeBytes). */
    static int number(byte[] dados, int inicio, int quantidade) {
        int valor = 0;
        for (int i = inicio; i < inicio + quantidade; i++) {
            valor = (valor << 8) | (dados[i] & 0xFF);
        }
        return valor;
    }

    static byte[] bytes(int valor, int quantidade) {
        byte[] resultado = new byte[quantidade];
        for (int i = quantidade - 1; i >= 0; i--) {
            resultado[i] = (byte) valor;
            valor >>= 8;
        }
        return resultado;
    }

    static byte[] concat(byte[]... partes) {
        ByteArrayOutputStream resultado = new ByteArrayOutputStream();
        for (byte[] parte : partes) {
            resultado.write(parte, 0, parte.length);
        }
        return resultado.toByteArray();
    }
}
