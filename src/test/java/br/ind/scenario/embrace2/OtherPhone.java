package br.ind.scenario.embrace2;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: another phone on the LAN (127.0.0.1) sharing the TV guide's configuration with the
 * app, as the guide's own sharing does: the sender announces "TVGuide" over UDP and serves its
 * three files over TCP; the receiver asks for each (ARQ1, ARQ2, ARQ3), gets its size as a line,
 * answers OK, reads the bytes, and ends with FIM.
 */
final class OtherPhone {

    final int udpPort;
    final int tcpPort;

    /** Two free ports, given to the app as its guide-sharing ports. */
    OtherPhone() throws IOException {
        try (DatagramSocket udp = new DatagramSocket(0, InetAddress.getLoopbackAddress());
             ServerSocket tcp = new ServerSocket(0)) {
            udpPort = udp.getLocalPort();
            tcpPort = tcp.getLocalPort();
        }
        System.setProperty("embrace.guiatv.broadcast", "127.0.0.1");
        System.setProperty("embrace.guiatv.udpPort", String.valueOf(udpPort));
        System.setProperty("embrace.guiatv.tcpPort", String.valueOf(tcpPort));
    }

    /** Sends the files to the app listening for them: announces until it connects, serves each. */
    Thread send(byte[]... arquivos) {
        Thread thread = new Thread(() -> {
            try (ServerSocket servidor = new ServerSocket(tcpPort, 1, InetAddress.getLoopbackAddress());
                 DatagramSocket udp = new DatagramSocket()) {
                servidor.setSoTimeout(300);
                byte[] aviso = "TVGuide".getBytes(StandardCharsets.US_ASCII);
                Socket socket = null;
                for (int i = 0; i < 100 && socket == null; i++) {
                    udp.send(new DatagramPacket(aviso, aviso.length, InetAddress.getLoopbackAddress(), udpPort));
                    try {
                        socket = servidor.accept();
                    } catch (java.net.SocketTimeoutException e) {
                        // not yet
                    }
                }
                try (Socket conexao = socket) {
                    DataInputStream in = new DataInputStream(conexao.getInputStream());
                    OutputStream out = conexao.getOutputStream();
                    for (byte[] arquivo : arquivos) {
                        linha(in);
                        out.write((arquivo.length + "\r\n").getBytes(StandardCharsets.US_ASCII));
                        out.flush();
                        linha(in);
                        out.write(arquivo);
                        out.flush();
                    }
                    linha(in);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }, "other phone sending");
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    /** Waits for the app's announcement, then asks for its three files and returns them. */
    List<byte[]> receive(long timeoutMillis) throws IOException {
        DatagramPacket pacote;
        try (DatagramSocket udp = new DatagramSocket(null)) {
            udp.setReuseAddress(true);
            udp.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), udpPort));
            udp.setSoTimeout((int) timeoutMillis);
            pacote = new DatagramPacket(new byte[64], 64);
            udp.receive(pacote);
        }
        if (!"TVGuide".equals(new String(pacote.getData(), 0, pacote.getLength(), StandardCharsets.US_ASCII))) {
            throw new IOException("not the guide's announcement");
        }
        List<byte[]> arquivos = new ArrayList<>();
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), tcpPort)) {
            socket.setSoTimeout((int) timeoutMillis);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            for (String pedido : new String[]{"ARQ1", "ARQ2", "ARQ3"}) {
                out.write((pedido + "\r\n").getBytes(StandardCharsets.US_ASCII));
                out.flush();
                int tamanho = Integer.parseInt(linha(in).trim());
                out.write("OK\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                byte[] arquivo = new byte[tamanho];
                in.readFully(arquivo);
                arquivos.add(arquivo);
            }
            out.write("FIM\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
        }
        return arquivos;
    }

    private static String linha(InputStream in) throws IOException {
        ByteArrayOutputStream linha = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                linha.write(c);
            }
        }
        return linha.toString(StandardCharsets.US_ASCII.name());
    }
}
