/*
 * Finds controllers on the local Wi-Fi network by broadcasting a three-byte UDP probe and
 * collecting the replies. iniciarDiscovery takes a multicast lock and calls conectar, which binds
 * the socket and starts run on its own thread. run starts a second thread that resends the probe
 * every half second, while run itself receives packets and hands them to atualizaListaCentrais.
 * Replies become Central objects in a map keyed by sender IP, and progress events go onto a
 * concurrent queue that callers poll through getEstadoDownload. desligaDiscovery clears the send
 * flag and closes the socket, which ends both loops.
 */
package br.ind.scenario.embrace2.rede;

import android.net.wifi.WifiManager;
import android.util.Log;

import br.ind.scenario.embrace2.objetos.Central;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class NETDiscovery implements Runnable, INETDiscorevy {

    /**
     * Default for both the local bind port and the destination port; the
     * embrace.discovery.localPort and embrace.discovery.port system properties can override each
     * one.
     */
    private static final int PORTA_BROADCAST = 37998;
    // Envia broadcast a cada meio segundo
    private static final int TEMPO_ENVIO_BROADCAST = 500;
    private static final byte[] BROADCAST_SCENARIO_CENTRAL_NOVO = {0x00,0x01,0x03};
    /**
     * Shared by the sender thread, the receiver thread and the start and stop calls, hence
     * volatile; clearing it ends both loops.
     */
    private volatile boolean enviaBroadcast = false;
    private Thread socketThread;
    /**
     * Also acts as a generation marker: each run compares it with the socket it started with and
     * stops once it has been replaced or set to null.
     */
    private volatile DatagramSocket socketUDP;
    private DatagramPacket pacoteParaBroasdCastNovo;
    /**
     * Keyed by sender IP and guarded by this object's monitor.
     */
    private HashMap<String, Central> listaCentral = new HashMap<>();
    private Queue<ESTADO_NETDISCOVERY> filaEstado;
    private WifiManager mWifiManager;
    private WifiManager.MulticastLock mMulticastLock;
    /**
     * Counts probes heard back from this device's own address; more than four with no controller
     * reply counts as a failed round.
     */
    private volatile int mCountProprioDevice;
    private boolean mInternetStatus;
    private volatile boolean mRecebeuAlgumaCentral;
    private boolean mDoReassociate = false;
    /**
     * Limits the Wi-Fi reassociate to once per iniciarDiscovery call, which resets it.
     */
    private boolean mRealizouReassociate;


    private static String getBroadcast() {
        System.setProperty("java.net.preferIPv4Stack", "true");
        try {
            for (Enumeration<NetworkInterface> niEnum = NetworkInterface.getNetworkInterfaces(); niEnum.hasMoreElements(); ) {
                NetworkInterface ni = niEnum.nextElement();
                if (!ni.isLoopback()) {
                    for (InterfaceAddress interfaceAddress : ni.getInterfaceAddresses()) {
                        if (interfaceAddress.getBroadcast() != null) {
                            return interfaceAddress.getBroadcast().toString().substring(1);
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Uses the same selection rule as getBroadcast but returns the interface's own address, so
     * both describe the same interface; it enumerates interfaces again on every call.
     */
    private static String getDeviceIp() {
        System.setProperty("java.net.preferIPv4Stack", "true");
        try {
            for (Enumeration<NetworkInterface> niEnum = NetworkInterface.getNetworkInterfaces(); niEnum.hasMoreElements(); ) {
                NetworkInterface ni = niEnum.nextElement();
                if (!ni.isLoopback()) {
                    for (InterfaceAddress interfaceAddress : ni.getInterfaceAddresses()) {
                        if (interfaceAddress.getBroadcast() != null) {
                            return interfaceAddress.getAddress().toString().substring(1);
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void run() {
        // Captured once so that both loops can tell when socketUDP has been swapped out or
        // cleared.
        final DatagramSocket socketRecebe = socketUDP;
        Thread t = new Thread(() -> {
            while (enviaBroadcast && socketUDP == socketRecebe) {
                if (!mRecebeuAlgumaCentral && mCountProprioDevice > 4){
                    if (!mRealizouReassociate && mDoReassociate) {
                        // Connectivity is sampled before reassociating, so the wait below only
                        // blocks when there was internet access to lose.
                        mInternetStatus = SuporteNET.temAcessoInternet();
                        // Checked again after the connectivity test, because discovery may have
                        // been stopped or a controller found in the meantime.
                        if (enviaBroadcast && !mRecebeuAlgumaCentral) {
                            mWifiManager.reassociate();
                            mRealizouReassociate = true;
                            filaEstado.add(ESTADO_NETDISCOVERY.RECONECTANDO);
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                            }
                            // Aguarda o acesso à internet voltar, caso existisse antes do reassociate
                            while (enviaBroadcast && mInternetStatus && !SuporteNET.temAcessoInternet()) {
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                }
                            }
                        }
                    } else {
                        // Reassociating is either disabled or was already tried, so each later
                        // failed round is reported to the caller instead.
                        filaEstado.add(ESTADO_NETDISCOVERY.NENHUMA_CENTRAL_ENCONTRADA);
                    }
                    // After the reset the next verdict needs five more echoes, about 2.5 s of
                    // probes at 500 ms each if every probe echoes once.
                    mCountProprioDevice = 0;
                } else {
                    DatagramSocket socketEnvio = socketUDP;
                    if (socketEnvio != null) {
                        try {
                            socketEnvio.send(pacoteParaBroasdCastNovo);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                try {
                    Thread.sleep(TEMPO_ENVIO_BROADCAST);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        t.setName("Envia BroadCast");
        t.start();
        // receive() blocks until a packet arrives or the socket is closed; the IOException from a
        // close is swallowed, and the loop condition then ends the loop.
        while (enviaBroadcast && socketRecebe != null && socketUDP == socketRecebe) {
            try {
                // Datagrams longer than this buffer are truncated, and atualizaListaCentrais
                // limits its parsing to the received length.
                byte[] buf = new byte[1024];
                DatagramPacket packet = new DatagramPacket(buf, buf.length);

                if (socketRecebe != null) {
                    socketRecebe.receive(packet);
                }
                if (enviaBroadcast) {
                    atualizaListaCentrais(packet);
                }
            } catch (IOException e) {

            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // socketUDP is cleared only if it still holds this run's socket, so a socket opened by a
        // newer conectar call stays intact.
        if (socketRecebe != null) {
            socketRecebe.disconnect();
            socketRecebe.close();
            synchronized (this) {
                if (socketUDP == socketRecebe) {
                    socketUDP = null;
                }
            }
        }
    }

    /**
     * Offsets from the datagram start: bytes 0-1 give a length through
     * SuporteNET.getNumeroDeBytes, byte 2 must be 0x04, bytes 3-8 hold the MAC, byte 9 holds the
     * name length, and the ISO-8859-1 name follows. Packets from this device's own IP only count
     * as echoes.
     */
    private synchronized void atualizaListaCentrais(DatagramPacket recebePacote) {
        String end = recebePacote.getAddress().getHostAddress();
        if (end == null){
            return;
        }
        if (end.equals(getDeviceIp())) {
            mCountProprioDevice++;
            return;
        }
        byte[] tempBroadcast = recebePacote.getData();
        int comprimentoRecebido = Math.min(recebePacote.getLength(), tempBroadcast.length);
        if (comprimentoRecebido < 3 || tempBroadcast[2] != 0x04) {
            return;
        }
        int tamanhoPacote = SuporteNET.getNumeroDeBytes(new byte[]{tempBroadcast[0], tempBroadcast[1]});
        // The length must cover the marker, the MAC and the name-length byte (8 bytes) without
        // running past the received data.
        if (tamanhoPacote < 8 || tamanhoPacote > comprimentoRecebido - 2) {
            return;
        }
        // With 20 bytes received, the length can be at most 18, and this copies bytes 2 to 19.
        byte[] tempPacote = Arrays.copyOfRange(tempBroadcast, 2, tamanhoPacote + 2);
        // Pegar Mac ////////////////////////////////////////////////////////////////////////////////
        byte[] macArray = Arrays.copyOfRange(tempPacote, 1, 7);
        // Pegar Nome de rede ///////////////////////////////////////////////////////////////////////
        int tamanhoNome = SuporteNET.getNumeroDeBytes(new byte[]{tempPacote[7]});
        // The name must fit after the first eight bytes of tempPacote; with a length of 12, at
        // most 4 name bytes are accepted.
        if (tamanhoNome < 0 || tamanhoNome > tempPacote.length - (7 + 1)) {
            return;
        }
        byte[] nomeRedeByte = Arrays.copyOfRange(tempPacote, 7 + 1,
                tamanhoNome + 7 + 1);
        String nomeCentral = new String(nomeRedeByte, StandardCharsets.ISO_8859_1);
        if (listaCentral == null) {
            listaCentral = new HashMap<>();
        }
        Central centralTemp = new Central(end, nomeCentral, null);
        // Only the first reply from an IP is recorded; later replies, even with a different name,
        // change nothing and post no event.
        if (!listaCentral.containsKey(centralTemp.getIpCentral())) {
            Integer i = 0;
            StringBuilder sb = new StringBuilder();
            // Joins the six bytes as uppercase hex separated by dashes, e.g. 0A-1B-2C-3D-4E-5F; a
            // negative byte such as -1 prints as FF, because %X on a Byte adds 256.
            for (byte b : macArray) {
                String enderecoParte = String.format("%02X", Byte.valueOf(b));
                if (i < macArray.length - 1) {
                    sb.append(enderecoParte).append("-");
                } else {
                    sb.append(enderecoParte);
                }
                i++;
            }
            centralTemp.setEnderecoMac(sb.toString());
            filaEstado.add(ESTADO_NETDISCOVERY.ATUALIZOU_LISTA);
            if (centralTemp.getEnderecoMac() != null && centralTemp.getEnderecoMac().length() > 0) {
                listaCentral.put(centralTemp.getIpCentral(), centralTemp);
            }
            // Once set, the sender thread stops declaring failed rounds for the rest of this
            // session.
            mRecebeuAlgumaCentral = true;
        }
    }

    @Override
    public void iniciarDiscovery(WifiManager wifiManager, boolean doReassociate) {
        String ip;
        try {
            mDoReassociate = doReassociate;
            mWifiManager = wifiManager;
            Log.d("Debug","Wifi " + mWifiManager.getConnectionInfo().getIpAddress());
            // A lock left from an earlier start is released before it is replaced.
            if (mMulticastLock != null && mMulticastLock.isHeld()) {
                mMulticastLock.release();
            }
            mMulticastLock = mWifiManager.createMulticastLock("EnvioBroadcast");
            // Cada acquire precisa de um release correspondente.
            mMulticastLock.setReferenceCounted(true);
            mMulticastLock.acquire();
            mCountProprioDevice = 0;
            mRecebeuAlgumaCentral = false;
            mRealizouReassociate = false;
        } catch (Exception e) {
            Log.d("Wifi Exception","" + e.getMessage());
        }
        // Failures above are only logged, and discovery goes on. If no broadcast address was
        // found, ip is null, which InetAddress.getByName resolves to the loopback address.
        ip = System.getProperty("embrace.discovery.host", getBroadcast());
        // Created once and kept across restarts, so events from earlier sessions stay queued until
        // they are polled.
        if (filaEstado == null) {
            filaEstado = new ConcurrentLinkedQueue<>();
        }
        conectar(ip);
    }

    /**
     * Does nothing while socketThread is set, so a second start before desligaDiscovery is
     * ignored; on an IOException it resets both fields so that a later call can retry.
     */
    private synchronized void conectar(String ip) {
        try {
            if (socketThread == null) {
                socketThread = new Thread(this);
                // Cria SOCKET
                InetSocketAddress srAddr = new InetSocketAddress(Integer.parseInt(System.getProperty("embrace.discovery.localPort", String.valueOf(PORTA_BROADCAST))));
                socketUDP = new DatagramSocket(srAddr);
                socketUDP.setBroadcast(true);
                InetAddress recebeInetAddress = InetAddress.getByName(ip);
                pacoteParaBroasdCastNovo = new DatagramPacket(BROADCAST_SCENARIO_CENTRAL_NOVO,
                        BROADCAST_SCENARIO_CENTRAL_NOVO.length, recebeInetAddress,
                        Integer.parseInt(System.getProperty("embrace.discovery.port", String.valueOf(PORTA_BROADCAST))));
                enviaBroadcast = true;
                socketThread.setName("NETDiscovery");
                socketThread.start();
            }
        } catch (IOException e) {
            e.printStackTrace();
            socketThread = null;
            if (socketUDP != null) {
                socketUDP.close();
                socketUDP = null;
            }
        }
    }

    @Override
    public Queue<ESTADO_NETDISCOVERY> getEstadoDownload() {
        // Returns the live queue rather than a copy; it is null until iniciarDiscovery has run.
        return filaEstado;
    }

    @Override
    public synchronized List<Central> getListaCentral() {
        // The copy is taken under the same monitor as atualizaListaCentrais and sorted by name, so
        // callers get a snapshot they can modify.
        List<Central> listaConteudo = new ArrayList<>(listaCentral.values());
        Collections.sort(listaConteudo, (obj1, obj2) -> {
            return obj1.getNome().compareTo(obj2.getNome());
        });
        return listaConteudo;
    }

    @Override
    public void desligaDiscovery() {
        if (mMulticastLock != null && mMulticastLock.isHeld()){
            mMulticastLock.release();
        }
        if (socketUDP != null) {
            // Closed first: that ends the receive() run() may be blocked in, which disconnect()
            // would otherwise wait for (for ever once nothing more arrives), keeping the port bound.
            socketUDP.close();
            socketUDP.disconnect();
        }
        // Cleared after the close; the sender loop sees this within one 500 ms tick.
        enviaBroadcast = false;
        // Lets the next iniciarDiscovery create a fresh socket and thread in conectar.
        socketThread = null;
        synchronized (this) {
            if (listaCentral != null){
                listaCentral.clear();
            }
        }
        filaEstado.add(ESTADO_NETDISCOVERY.DESCONECTOU);
    }
}
