package br.ind.scenario.embrace2.wifimodule;

import java.io.ByteArrayOutputStream;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Wi-Fi module, the device that wifi/WDCActivity and
 * visual/STelaConfigurarDispositivoWifiActivity configure: it replaces the module's firmware and
 * its two networks, both on 127.0.0.1 only.
 * <p>
 * Its access point (192.168.4.1:50000 in the app) is a TCP server. Frames both ways are
 * [length 2, big-endian, counting what follows][version][sequence][type][payload][checksum], the
 * checksum being the sum of every byte of the frame with its own slot at 0. It answers:
 * 0x0D (info) with 14 (MAC at 0..5, LAN address at 6..9, version at 10..13, model at 15) and then
 * the networks it sees, 90 ([page][pages] then [length][SSID], plus a signal byte when asked with
 * version 2), in pages of {@value #NETWORKS_PER_PAGE}; 'W' (length, SSID, length, password) by
 * joining the network it sees with that SSID and password, 89 (its address and the gateway) then
 * an ACK (1) of the record, or with 2 (error) when there is no such network; a frame with a wrong
 * checksum or an unknown type gets 2 as well. ACKs from the app need no answer. An idle timeout,
 * when set, closes a connection on which nothing came for that long.
 * <p>
 * Once it has joined a network it is on the home LAN (port 25205 in the app), a UDP socket: the
 * search [00 01 01] is answered with [length 2][01][MAC][address][mask][gateway][TCP port 2]
 * [DHCP 1][model][0][signal 2, the RSSI's magnitude, unless set off]; Ethernet settings
 * [length 2][02][MAC][address][mask][gateway][TCP port 2] for its MAC are applied and answered
 * [length 2][04][MAC], or refused with [length 2][FF][MAC] when the mask is not contiguous, the
 * address is the gateway or the subnet's first or last address, or the gateway lies outside the
 * subnet. Its DHCP lease is 127.0.0.1/8, the only address it can have here.
 */
public final class WifiModule implements AutoCloseable {

    /** A network the module sees, with the password that joins it. */
    public static final class Network {
        final String ssid;
        final String password;
        final int rssi;
        final String gateway;

        public Network(String ssid, String password, int rssi, String gateway) {
            this.ssid = ssid;
            this.password = password;
            this.rssi = rssi;
            this.gateway = gateway;
        }
    }

    static final int NETWORKS_PER_PAGE = 8;
    private static final int TYPE_ACK = 1;
    private static final int TYPE_ERROR = 2;
    private static final int TYPE_INFO = 14;
    private static final int TYPE_JOINED = 89;
    private static final int TYPE_SSID_LIST = 90;
    private static final int COMMAND_INFO = 0x0D;
    private static final int COMMAND_RECORD = 'W';
    private static final int UDP_SEARCH = 0x01;
    private static final int UDP_ETHERNET = 0x02;
    private static final int UDP_APPLIED = 0x04;
    private static final int UDP_REFUSED = 0xFF;

    private final byte[] mac;
    private final int model;
    private final byte[] version;
    private final List<Network> networks;
    private final ServerSocket server;
    private final DatagramSocket lan;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private volatile int idleTimeout;
    private volatile boolean searchSignal = true;
    private volatile boolean closed;
    private int sequence;

    private Network joined;
    private boolean dhcp = true;
    private byte[] address = new byte[4];
    private byte[] mask = new byte[4];
    private byte[] gateway = new byte[4];
    private int tcpPort;

    /**
     * Starts the module with its access point on 127.0.0.1:tcpPort and its LAN side on
     * 127.0.0.1:udpPort (0 for any free port). mac is "AA-BB-CC-DD-EE-FF", version "a.b.c.d".
     */
    public WifiModule(int tcpPort, int udpPort, String mac, int model, String version, Network... networks) throws IOException {
        this.mac = new byte[6];
        String[] macParts = mac.split("-");
        for (int i = 0; i < 6; i++) {
            this.mac[i] = (byte) Integer.parseInt(macParts[i], 16);
        }
        this.model = model;
        this.version = ip(version);
        this.networks = new ArrayList<>(Arrays.asList(networks));
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        server = new ServerSocket(tcpPort, 4, loopback);
        this.tcpPort = server.getLocalPort();
        lan = new DatagramSocket(new InetSocketAddress(loopback, udpPort));
        daemon(this::accept, "wifimodule-ap");
        daemon(this::serveLan, "wifimodule-lan");
    }

    public int tcpPort() {
        return server.getLocalPort();
    }

    public int udpPort() {
        return lan.getLocalPort();
    }

    /** Closes access point connections idle for this long (0, the default: never). */
    public void setIdleTimeout(int millis) {
        idleTimeout = millis;
    }

    /** Whether the search reply ends with the signal (true, the default). */
    public void setSearchSignal(boolean sent) {
        searchSignal = sent;
    }

    /** The SSID of the network joined, or null. */
    public synchronized String joinedSsid() {
        return joined == null ? null : joined.ssid;
    }

    public synchronized boolean isDhcp() {
        return dhcp;
    }

    /** Address, mask and gateway on the LAN, dotted. */
    public synchronized String[] lanSettings() {
        return new String[]{dotted(address), dotted(mask), dotted(gateway)};
    }

    @Override
    public void close() throws IOException {
        closed = true;
        server.close();
        lan.close();
        for (Socket client : clients) {
            client.close();
        }
    }

    private static void daemon(Runnable work, String name) {
        Thread thread = new Thread(work, name);
        thread.setDaemon(true);
        thread.start();
    }

    private void accept() {
        while (!closed) {
            try {
                Socket client = server.accept();
                clients.add(client);
                daemon(() -> serve(client), "wifimodule-client");
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket socket = client) {
            socket.setSoTimeout(idleTimeout);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            while (!closed) {
                int length = in.readUnsignedShort();
                byte[] frame = new byte[2 + length];
                frame[0] = (byte) (length >> 8);
                frame[1] = (byte) length;
                in.readFully(frame, 2, length);
                answer(frame, out);
            }
        } catch (IOException ended) {
            // The app closed the connection, the idle timeout ran out or the module was closed.
        } finally {
            clients.remove(client);
        }
    }

    private void answer(byte[] frame, OutputStream out) throws IOException {
        int seq = frame.length > 3 ? frame[3] : 0;
        if (frame.length < 6 || checksum(frame) != frame[frame.length - 1]) {
            out.write(frame(0, seq, TYPE_ERROR, new byte[0]));
            return;
        }
        int frameVersion = frame[2] & 0xff;
        byte[] payload = Arrays.copyOfRange(frame, 5, frame.length - 1);
        switch (frame[4] & 0xff) {
            case COMMAND_INFO:
                sendInfo(out, frameVersion, seq);
                break;
            case COMMAND_RECORD:
                record(out, seq, payload);
                break;
            case TYPE_ACK:
                break;
            default:
                out.write(frame(0, seq, TYPE_ERROR, new byte[0]));
                break;
        }
    }

    private void sendInfo(OutputStream out, int frameVersion, int seq) throws IOException {
        byte[] info = new byte[16];
        System.arraycopy(mac, 0, info, 0, 6);
        synchronized (this) {
            System.arraycopy(address, 0, info, 6, 4);
        }
        System.arraycopy(version, 0, info, 10, 4);
        info[15] = (byte) model;
        out.write(frame(frameVersion, seq, TYPE_INFO, info));

        boolean withSignal = frameVersion == 2;
        int pages = Math.max(1, (networks.size() + NETWORKS_PER_PAGE - 1) / NETWORKS_PER_PAGE);
        for (int page = 0; page < pages; page++) {
            ByteArrayOutputStream list = new ByteArrayOutputStream();
            list.write(page);
            list.write(pages);
            for (Network network : networks.subList(page * NETWORKS_PER_PAGE, Math.min(networks.size(), (page + 1) * NETWORKS_PER_PAGE))) {
                byte[] name = network.ssid.getBytes(StandardCharsets.ISO_8859_1);
                list.write(name.length);
                list.write(name);
                if (withSignal) {
                    list.write(-network.rssi);
                }
            }
            out.write(frame(withSignal ? 2 : 0, nextSequence(), TYPE_SSID_LIST, list.toByteArray()));
        }
    }

    private void record(OutputStream out, int seq, byte[] payload) throws IOException {
        int ssidLength = payload.length > 0 ? payload[0] & 0xff : 0;
        int passwordAt = 1 + ssidLength;
        Network found = null;
        if (payload.length > passwordAt && payload.length == passwordAt + 1 + (payload[passwordAt] & 0xff)) {
            String ssid = new String(payload, 1, ssidLength, StandardCharsets.ISO_8859_1);
            String password = new String(payload, passwordAt + 1, payload[passwordAt] & 0xff, StandardCharsets.ISO_8859_1);
            for (Network network : networks) {
                if (network.ssid.equals(ssid) && network.password.equals(password)) {
                    found = network;
                }
            }
        }
        if (found == null) {
            out.write(frame(0, seq, TYPE_ERROR, new byte[0]));
            return;
        }
        byte[] joinedAt;
        synchronized (this) {
            joined = found;
            dhcp = true;
            address = ip("127.0.0.1");
            mask = ip("255.0.0.0");
            gateway = ip(found.gateway);
            joinedAt = concat(address, gateway);
        }
        out.write(frame(0, nextSequence(), TYPE_JOINED, joinedAt));
        out.write(frame(1, seq, TYPE_ACK, new byte[0]));
    }

    private void serveLan() {
        byte[] buffer = new byte[1024];
        while (!closed) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                lan.receive(packet);
                byte[] data = Arrays.copyOf(packet.getData(), packet.getLength());
                byte[] reply = answerLan(data);
                if (reply != null) {
                    lan.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                }
            } catch (IOException e) {
                if (closed) {
                    return;
                }
            }
        }
    }

    private synchronized byte[] answerLan(byte[] data) {
        // Not on the home LAN until a network is joined.
        if (joined == null || data.length < 3 || ((data[0] & 0xff) << 8 | data[1] & 0xff) != data.length - 2) {
            return null;
        }
        if (data[2] == UDP_SEARCH && data.length == 3) {
            int signal = -joined.rssi;
            return withLength(concat(new byte[]{UDP_SEARCH}, mac, address, mask, gateway,
                    new byte[]{(byte) (tcpPort >> 8), (byte) tcpPort, (byte) (dhcp ? 1 : 0), (byte) model, 0},
                    searchSignal ? new byte[]{(byte) (signal >> 8), (byte) signal} : new byte[0]));
        }
        if (data[2] == UDP_ETHERNET && data.length == 23 && Arrays.equals(Arrays.copyOfRange(data, 3, 9), mac)) {
            byte[] newAddress = Arrays.copyOfRange(data, 9, 13);
            byte[] newMask = Arrays.copyOfRange(data, 13, 17);
            byte[] newGateway = Arrays.copyOfRange(data, 17, 21);
            if (!valid(newAddress, newMask, newGateway)) {
                return withLength(concat(new byte[]{(byte) UDP_REFUSED}, mac));
            }
            dhcp = false;
            address = newAddress;
            mask = newMask;
            gateway = newGateway;
            tcpPort = (data[21] & 0xff) << 8 | data[22] & 0xff;
            return withLength(concat(new byte[]{UDP_APPLIED}, mac));
        }
        return null;
    }

    private static boolean valid(byte[] address, byte[] mask, byte[] gateway) {
        int a = toInt(address);
        int m = toInt(mask);
        int g = toInt(gateway);
        boolean contiguous = m != 0 && (~m & (~m + 1)) == 0;
        int host = a & ~m;
        return contiguous && a != g && (a & m) == (g & m) && host != 0 && host != ~m;
    }

    private synchronized int nextSequence() {
        return ++sequence;
    }

    /** A frame as the app's tasks build them: the checksum sums every byte, its own slot at 0. */
    static byte[] frame(int frameVersion, int seq, int type, byte[] payload) {
        byte[] frame = new byte[2 + 3 + payload.length + 1];
        int length = frame.length - 2;
        frame[0] = (byte) (length >> 8);
        frame[1] = (byte) length;
        frame[2] = (byte) frameVersion;
        frame[3] = (byte) seq;
        frame[4] = (byte) type;
        System.arraycopy(payload, 0, frame, 5, payload.length);
        frame[frame.length - 1] = checksum(frame);
        return frame;
    }

    private static byte checksum(byte[] frame) {
        byte sum = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            sum += frame[i];
        }
        return sum;
    }

    private static byte[] withLength(byte[] data) {
        return concat(new byte[]{(byte) (data.length >> 8), (byte) data.length}, data);
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            result.write(part, 0, part.length);
        }
        return result.toByteArray();
    }

    private static byte[] ip(String dotted) {
        String[] parts = dotted.split("\\.");
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            bytes[i] = (byte) Integer.parseInt(parts[i]);
        }
        return bytes;
    }

    private static String dotted(byte[] bytes) {
        return (bytes[0] & 0xff) + "." + (bytes[1] & 0xff) + "." + (bytes[2] & 0xff) + "." + (bytes[3] & 0xff);
    }

    private static int toInt(byte[] bytes) {
        return (bytes[0] & 0xff) << 24 | (bytes[1] & 0xff) << 16 | (bytes[2] & 0xff) << 8 | bytes[3] & 0xff;
    }
}
