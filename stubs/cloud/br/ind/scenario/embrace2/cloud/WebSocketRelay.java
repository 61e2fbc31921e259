/*
 * Part of the cloud stand-in (stubs/cloud): the WebSocket relay that replaces the cloud's relay
 * between the app (rede/NETWebSocket) and the home's central when the phone is off the central's
 * LAN. The server side of RFC 6455 over a ServerSocket on 127.0.0.1 (handshake, masked client
 * frames, binary/text, ping, close), and the relay: for each app connection it opens a TCP
 * connection to the installation's central (the central stand-in) and carries the frames both ways.
 *
 * The app connects to /socket/app/{app id}/user/{email}/instalacao/{MAC}?token={token}. Each
 * WebSocket message is [length 4][type 1][body], the type as rede/TIPO_COMANDO_WEBSCOKET numbers it:
 *   connection (server -> app)   [connection id 2]
 *   app (app -> central)         [connection id 2][email length 1][email][central frame]
 *   installation (central -> app) [connection id 2][email length 1][email][central frame]
 *   error (server -> app)         [code 1][message length 1][message], the code as rede/TIPO_ERRO_WEBSCOKET reads it
 * A central frame is the central's own TCP framing, [length 3][type][sequence][payload]: one per message.
 */
package br.ind.scenario.embrace2.cloud;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class WebSocketRelay implements Closeable {

    static final int CONEXAO = 0x01;
    static final int APP = 0x02;
    static final int INSTALACAO = 0x03;
    static final int ERRO = 0x04;

    static final int INSTALLATION_NOT_CONNECTED = 0x02;
    static final int USER_NOT_FOUND = 0x10;
    static final int USER_NOT_HAVE_INSTALLATION = 0x12;
    static final int AUTHORIZATION_NOT_FOUND = 0x20;
    static final int AUTHORIZATION_INVALID_AUTH = 0x21;
    static final int AUTHORIZATION_EXPIRED = 0x23;

    private static final String GUID_RFC6455 = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
    private static final Pattern CAMINHO = Pattern.compile("/socket/app/([^/]*)/user/([^/]+)/instalacao/([^/?]+)");

    private final CloudStandIn cloud;
    private final List<Sessao> sessoes = new CopyOnWriteArrayList<>();
    private final AtomicInteger proximoId = new AtomicInteger(1);
    private ServerSocket server;

    WebSocketRelay(CloudStandIn cloud) {
        this.cloud = cloud;
    }

    WebSocketRelay start(InetAddress endereco, int porta) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(endereco, porta));
        daemon("cloud relay", this::aceitar);
        return this;
    }

    int port() {
        return server.getLocalPort();
    }

    @Override
    public void close() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Sessao sessao : sessoes) {
            sessao.fechar();
        }
    }

    private void aceitar() {
        while (!server.isClosed()) {
            try {
                Sessao sessao = new Sessao(server.accept());
                sessoes.add(sessao);
                daemon("cloud relay app", sessao::atender);
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One app connection and, once it is let through, its connection to the central. */
    private final class Sessao {
        private final Socket app;
        private final OutputStream saidaApp;
        private Socket central;
        private int id;
        private String email;

        Sessao(Socket app) throws IOException {
            this.app = app;
            this.saidaApp = app.getOutputStream();
        }

        void atender() {
            try {
                DataInputStream entrada = new DataInputStream(app.getInputStream());
                Map<String, String> cabecalhos = new HashMap<>();
                String pedido = lerLinha(entrada);
                for (String linha = lerLinha(entrada); !linha.isEmpty(); linha = lerLinha(entrada)) {
                    int doisPontos = linha.indexOf(':');
                    if (doisPontos > 0) {
                        cabecalhos.put(linha.substring(0, doisPontos).trim().toLowerCase(), linha.substring(doisPontos + 1).trim());
                    }
                }
                String[] partes = pedido.split(" ");
                String chave = cabecalhos.get("sec-websocket-key");
                // The handshake checks only the method, the key and the Upgrade header; RFC 6455
                // also has a server require a Connection header containing Upgrade and
                // Sec-WebSocket-Version 13, and answer another version with 426 and the versions
                // it supports, which this stub does not do.
                if (partes.length < 3 || !partes[0].equals("GET") || chave == null
                        || !"websocket".equalsIgnoreCase(cabecalhos.get("upgrade"))) {
                    escrever(("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                    fechar();
                    return;
                }
                escrever(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                        + "Sec-WebSocket-Accept: " + aceite(chave) + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                if (!abrirCentral(partes[1])) {
                    fecharWebSocket();
                    return;
                }
                daemon("cloud relay central", this::lerCentral);
                lerApp(entrada);
            } catch (IOException e) {
                fechar();
            }
        }

        /** Checks the app's id, email, token and installation; connects to the installation's central. */
        private boolean abrirCentral(String alvo) throws IOException {
            URI uri = URI.create(alvo);
            Matcher caminho = CAMINHO.matcher(uri.getPath());
            String token = null;
            if (uri.getRawQuery() != null) {
                for (String parametro : uri.getRawQuery().split("&")) {
                    if (parametro.startsWith("token=")) {
                        token = parametro.substring("token=".length());
                    }
                }
            }
            if (!caminho.matches()) {
                erro(USER_NOT_FOUND, "not a relay address");
                return false;
            }
            email = caminho.group(2);
            CloudStandIn.Account account = cloud.account(email);
            if (account == null) {
                erro(USER_NOT_FOUND, "user not found");
                return false;
            }
            switch (cloud.recusa(token, caminho.group(1), account)) {
                case MISSING:
                    erro(AUTHORIZATION_NOT_FOUND, "authorization not found");
                    return false;
                case INVALID:
                    erro(AUTHORIZATION_INVALID_AUTH, "invalid authorization");
                    return false;
                case EXPIRED:
                    erro(AUTHORIZATION_EXPIRED, "authorization expired");
                    return false;
                default:
                    break;
            }
            CloudStandIn.Installation installation = CloudStandIn.find(account, caminho.group(3));
            if (installation == null) {
                erro(USER_NOT_HAVE_INSTALLATION, "user does not have this installation");
                return false;
            }
            try {
                if (installation.centralPort <= 0) {
                    throw new IOException("central not connected");
                }
                central = new Socket(InetAddress.getByName("127.0.0.1"), installation.centralPort);
            } catch (IOException e) {
                erro(INSTALLATION_NOT_CONNECTED, "installation not connected");
                return false;
            }
            id = proximoId.getAndIncrement() & 0xFFFF;
            mensagem(CONEXAO, new byte[]{(byte) (id >> 8), (byte) id});
            return true;
        }

        /** Frames from the app: a binary message of type app goes to the central as it is. */
        private void lerApp(DataInputStream entrada) {
            try {
                ByteArrayOutputStream mensagem = new ByteArrayOutputStream();
                int opcodeMensagem = 0;
                while (true) {
                    int b0 = entrada.readUnsignedByte();
                    int b1 = entrada.readUnsignedByte();
                    // The three RSV bits of b0 are never looked at here, whereas under RFC 6455 a
                    // server with no extension negotiated fails the connection when any of them is
                    // set.
                    boolean fim = (b0 & 0x80) != 0;
                    int opcode = b0 & 0x0F;
                    long tamanho = b1 & 0x7F;
                    if (tamanho == 126) {
                        tamanho = entrada.readUnsignedShort();
                    } else if (tamanho == 127) {
                        tamanho = entrada.readLong();
                    }
                    byte[] mascara = new byte[4];
                    // A client frame without the mask bit is read and used as it is, unlike RFC
                    // 6455, under which a server closes the connection on receiving an unmasked
                    // client frame.
                    if ((b1 & 0x80) != 0) {
                        entrada.readFully(mascara);
                    }
                    byte[] dados = new byte[(int) tamanho];
                    entrada.readFully(dados);
                    for (int i = 0; i < dados.length; i++) {
                        dados[i] ^= mascara[i % 4];
                    }
                    if (opcode == 0x8) {
                        quadro(0x8, Arrays.copyOf(dados, Math.min(dados.length, 2)));
                        fechar();
                        return;
                    } else if (opcode == 0x9) {
                        quadro(0xA, dados);
                        continue;
                    } else if (opcode == 0xA) {
                        continue;
                    } else if (opcode != 0x0) {
                        opcodeMensagem = opcode;
                        mensagem.reset();
                    }
                    mensagem.write(dados);
                    if (fim) {
                        if (opcodeMensagem == 0x2) {
                            repassarParaCentral(mensagem.toByteArray());
                        }
                        mensagem.reset();
                    }
                }
            } catch (IOException e) {
                fechar();
            }
        }

        private void repassarParaCentral(byte[] mensagem) throws IOException {
            if (mensagem.length < 4 + 1 + 2 + 1 || (mensagem[4] & 0xFF) != APP) {
                return;
            }
            int tamanhoEmail = mensagem[7] & 0xFF;
            int inicio = 8 + tamanhoEmail;
            int idRecebido = ((mensagem[5] & 0xFF) << 8) | (mensagem[6] & 0xFF);
            String emailRecebido = new String(mensagem, 8, Math.min(tamanhoEmail, mensagem.length - 8), StandardCharsets.UTF_8);
            if (idRecebido != id || !emailRecebido.equals(email) || inicio > mensagem.length) {
                return;
            }
            OutputStream saida = central.getOutputStream();
            synchronized (saida) {
                saida.write(mensagem, inicio, mensagem.length - inicio);
                saida.flush();
            }
        }

        /** Frames from the central, [length 3][body], each sent to the app in one message. */
        private void lerCentral() {
            try {
                DataInputStream entrada = new DataInputStream(central.getInputStream());
                byte[] emailBytes = email.getBytes(StandardCharsets.UTF_8);
                while (true) {
                    byte[] tamanho = new byte[3];
                    entrada.readFully(tamanho);
                    byte[] corpo = new byte[((tamanho[0] & 0xFF) << 16) | ((tamanho[1] & 0xFF) << 8) | (tamanho[2] & 0xFF)];
                    entrada.readFully(corpo);
                    ByteArrayOutputStream dados = new ByteArrayOutputStream();
                    dados.write(id >> 8);
                    dados.write(id);
                    dados.write(emailBytes.length);
                    dados.write(emailBytes);
                    dados.write(tamanho);
                    dados.write(corpo);
                    mensagem(INSTALACAO, dados.toByteArray());
                }
            } catch (IOException e) {
                fecharWebSocket();
            }
        }

        private void erro(int codigo, String texto) throws IOException {
            byte[] bytes = texto.getBytes(StandardCharsets.UTF_8);
            byte[] corpo = new byte[2 + bytes.length];
            corpo[0] = (byte) codigo;
            corpo[1] = (byte) bytes.length;
            System.arraycopy(bytes, 0, corpo, 2, bytes.length);
            mensagem(ERRO, corpo);
        }

        /** A relay message: [length 4][type][body] in one binary frame. */
        private void mensagem(int tipo, byte[] corpo) throws IOException {
            int tamanho = corpo.length + 1;
            byte[] dados = new byte[4 + tamanho];
            dados[0] = (byte) (tamanho >> 24);
            dados[1] = (byte) (tamanho >> 16);
            dados[2] = (byte) (tamanho >> 8);
            dados[3] = (byte) tamanho;
            dados[4] = (byte) tipo;
            System.arraycopy(corpo, 0, dados, 5, corpo.length);
            quadro(0x2, dados);
        }

        /** A server frame: final, unmasked. */
        private void quadro(int opcode, byte[] dados) throws IOException {
            ByteArrayOutputStream quadro = new ByteArrayOutputStream();
            quadro.write(0x80 | opcode);
            if (dados.length < 126) {
                quadro.write(dados.length);
            } else if (dados.length < 65536) {
                quadro.write(126);
                quadro.write(dados.length >> 8);
                quadro.write(dados.length);
            } else {
                quadro.write(127);
                for (int i = 7; i >= 0; i--) {
                    quadro.write((int) ((long) dados.length >> (8 * i)));
                }
            }
            quadro.write(dados);
            escrever(quadro.toByteArray());
        }

        private void escrever(byte[] bytes) throws IOException {
            synchronized (saidaApp) {
                saidaApp.write(bytes);
                saidaApp.flush();
            }
        }

        /** A normal close (1000), then both connections end. */
        private void fecharWebSocket() {
            try {
                quadro(0x8, new byte[]{0x03, (byte) 0xE8});
            } catch (IOException ignored) {
            }
            fechar();
        }

        void fechar() {
            sessoes.remove(this);
            try {
                app.close();
            } catch (IOException ignored) {
            }
            if (central != null) {
                try {
                    central.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static String lerLinha(InputStream entrada) throws IOException {
        StringBuilder linha = new StringBuilder();
        for (int c = entrada.read(); c != '\n'; c = entrada.read()) {
            if (c < 0) {
                throw new EOFException();
            }
            if (c != '\r') {
                linha.append((char) c);
            }
        }
        return linha.toString();
    }

    private static String aceite(String chave) {
        try {
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest((chave + GUID_RFC6455).getBytes(StandardCharsets.ISO_8859_1));
            return Base64.getEncoder().encodeToString(sha1);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void daemon(String nome, Runnable corpo) {
        Thread thread = new Thread(corpo, nome);
        thread.setDaemon(true);
        thread.start();
    }
}
