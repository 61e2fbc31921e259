/*
 * Announces a message by UDP broadcast on the local network until a device connects to a TCP
 * server port, then exchanges text lines and raw file bytes with that one client.
 * iniciarEnvioDeBroadCast opens both sockets and starts two threads: one runs the broadcast loop,
 * the other runs run(), which accepts a client and passes each received line to the IRespostaTCP
 * listener. The volatile flags threadViva and enviaBroadCast are shared between these threads and
 * the caller's thread, and clearing them, as desligar does, ends both loops. escreverNoScoket and
 * enviarArquivo run on the caller's thread and need a connected client.
 */
package br.ind.scenario.embrace2.biblioteca.scenario;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;

class NETServidorTCPComBroadCast implements Runnable, INETServidorTCPComBroadCast {

    private static final String TAG = "NETServidorTCPComBroadCast";
    /**
     * Static, so setDebug switches logging for every instance at once.
     */
    private static boolean DEBUG;

    private ServerSocket serverTCP;
    private Socket socketTCP;
    /**
     * Writer to the connected client, created anew on each accept; null until the first client
     * connects.
     */
    private PrintWriter inputSocket;
    /**
     * Line reader over the client's input stream, replaced on each accept and read only by the
     * receiver thread.
     */
    private BufferedReader outputSocket;
    /**
     * Keeps the receiver loop in run going; volatile because desligar clears it from another
     * thread.
     */
    private volatile boolean threadViva;
    private DatagramSocket socketUDP;
    private DatagramPacket pacoteParaBroasdCast;
    /**
     * Keeps the broadcast loop going; cleared when a client connects, when a file is sent, or on
     * shutdown.
     */
    private volatile boolean enviaBroadCast;
    private int tempoDeEnvioBroadCast;
    private IRespostaTCP listenerRespostaTCP;
    private int portaTCP;

    private static String getBroadcast() {

        // Set before the interfaces are read so IPv4 addresses are preferred, since IPv6 addresses
        // have no broadcast address.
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
     * Receiver loop on its own thread: while no client is held it blocks in accept, otherwise it
     * blocks reading one line, and on exit it closes the client and server sockets. After a client
     * disconnects, the next pass accepts a new client on the same server socket.
     */
    public void run() {

        while (threadViva) {

            // Se o socket do dispositivo se conectar
            if (socketTCP == null) {
                try {
                    // Blocks until a client connects; when desligar closes serverTCP this throws,
                    // the exception is caught below, and the loop then sees threadViva false and
                    // ends.
                    socketTCP = serverTCP.accept();

                    if (DEBUG && socketTCP != null) {
                        Log.d(TAG, "Conectou socket ip = " + socketTCP.getLocalAddress());
                    }

                    inputSocket = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socketTCP.getOutputStream())), true);
                    outputSocket = new BufferedReader(new InputStreamReader(socketTCP.getInputStream()));
                    // The first connected client ends broadcasting; the broadcast thread stops
                    // after its current sleep and closes the UDP socket.
                    enviaBroadCast = false;

                } catch (SocketException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {

                try {
                    // pega a mensagem de resposta do equipamento
                    String stringTCP = outputSocket.readLine();
                    // readLine returns null at end of stream, so a clean close by the client takes
                    // the same path as a read error.
                    if (stringTCP == null)
                        throw new IOException("Conexão encerrada pelo cliente");
                    // repassa a resposta ao listener
                    listenerRespostaTCP.recebeuDoSocket(stringTCP);

                } catch (IOException e) {
                    e.printStackTrace();
                    try {
                        socketTCP.close();
                    } catch (IOException ignorada) {
                        ignorada.printStackTrace();
                    }
                    // Clearing the socket sends the next loop pass back to accept.
                    socketTCP = null;
                }
            }
        }

        try {

            if (socketTCP != null)
                socketTCP.close();

            serverTCP.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the listener, ports and interval, opens the UDP socket and the TCP server, then
     * starts the receiver and broadcast threads. A socket failure before the threads start is
     * logged, and liberarAoFalhar closes whatever was opened, so no thread runs.
     * tempoDeEnvioBroadCast is the pause in milliseconds between broadcasts.
     */
    @Override
    public void iniciarEnvioDeBroadCast(String msgAEnviar, int portaBroadCastUDP, int tempoDeEnvioBroadCast, int portaTCP, IRespostaTCP listenerRespostaTCP) {

        this.listenerRespostaTCP = listenerRespostaTCP;
        this.portaTCP = portaTCP;
        this.tempoDeEnvioBroadCast = tempoDeEnvioBroadCast;

        try {
            // Created unbound so reuse-address can be set before the bind, which it must precede
            // to take effect; the socket binds to the same port it sends to.
            socketUDP = new DatagramSocket(null);
            socketUDP.setReuseAddress(true);

            InetSocketAddress address = new InetSocketAddress(portaBroadCastUDP);

            socketUDP.bind(address);
            socketUDP.setBroadcast(true);

            InetAddress local = InetAddress.getByName(getBroadcast());
            // Encoded with the platform default charset.
            byte[] bytesMsg = msgAEnviar.getBytes();
            pacoteParaBroasdCast = new DatagramPacket(bytesMsg, bytesMsg.length, local, portaBroadCastUDP); // define qual sera a mensagem e requisito de envio e recebimento

            // Both flags are set before the threads start so neither loop exits at once.
            threadViva = true;
            enviaBroadCast = true;

            // Same unbound-then-bind order, so reuse-address applies and the port can be bound
            // again soon after a previous server closed.
            serverTCP = new ServerSocket();
            serverTCP.setReuseAddress(true);
            serverTCP.bind(new InetSocketAddress(this.portaTCP));
            socketTCP = null;

            // The receiver thread runs run() on this object; the broadcast thread runs the
            // broadcast field.
            Thread threadReceptora = new Thread(this);
            threadReceptora.setPriority(Thread.NORM_PRIORITY);
            threadReceptora.setName("NETServidorTCPComBroadCastTCP");
            threadReceptora.start();

            Thread threadEnviadora = new Thread(broadcast);
            threadEnviadora.setPriority(Thread.MIN_PRIORITY);
            threadEnviadora.setName("NETServidorTCPComBroadCastUDP");
            threadEnviadora.start();

        } catch (SocketException e) {
            e.printStackTrace();
            liberarAoFalhar();
        } catch (UnknownHostException e) {
            e.printStackTrace();
            liberarAoFalhar();
        } catch (IOException e) {
            e.printStackTrace();
            liberarAoFalhar();
        }
    }

    /**
     * Clears both loop flags and closes the UDP socket and TCP server after a failed start.
     */
    private void liberarAoFalhar() {
        threadViva = false;
        enviaBroadCast = false;
        if (socketUDP != null)
            socketUDP.close();
        if (serverTCP != null) {
            try {
                serverTCP.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends one line ending in CR LF and flushes at once, because print does not trigger the
     * writer's auto-flush. Requires a connected client, since inputSocket is null before the first
     * accept.
     */
    @Override
    public void escreverNoScoket(String linha) {

        linha += "\r\n";
        inputSocket.print(linha);
        inputSocket.flush();

        if (DEBUG)
            Log.d(TAG, "Escrevendo no socket = " + linha);
    }

    /**
     * Sends the packet every tempoDeEnvioBroadCast milliseconds while enviaBroadCast is set. The
     * flag is checked only between sends, so stopping can take up to one interval. Send and sleep
     * errors are logged and the loop continues, and socketUDP is closed on exit.
     */
    private Runnable broadcast = new Runnable() {

        @Override
        public void run() {

            while (enviaBroadCast) {
                try {

                    if (DEBUG)
                        Log.d(TAG, "Enviando BroadCast");

                    socketUDP.send(pacoteParaBroasdCast);
                    Thread.sleep(tempoDeEnvioBroadCast);

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            socketUDP.close();
        }
    };

    /**
     * Writes the file's raw bytes to the client's stream on the caller's thread and stops
     * broadcasting. The listener's progressoEnvioArquivo gets the byte count of each chunk just
     * written, not a running total, and any exception, including having no client, goes to
     * erroEnviarArquivo. The socket stream is left open, so the connection stays usable.
     */
    @Override
    public void enviarArquivo(File file) {

        FileInputStream fis = null;
        try {

            enviaBroadCast = false;

            fis = new FileInputStream(file);
            OutputStream out = socketTCP.getOutputStream();
            // Chunks hold at most 65535 bytes: a 100000-byte file read in full chunks reports
            // 65535 and then 34465.
            byte[] buffer = new byte[0xFFFF];
            int qt;

            while ((qt = fis.read(buffer)) != -1) {
                out.write(buffer, 0, qt);
                listenerRespostaTCP.progressoEnvioArquivo(qt);
            }

            if (DEBUG)
                Log.d(TAG, "Acabou envio do arquivo");

            fis.close();

        } catch (Exception e) {

            Log.e(TAG, "Problema ao tentar enviar o arquivo " + e.getMessage());
            listenerRespostaTCP.erroEnviarArquivo();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Stops both loops and closes the server and client sockets; closing them unblocks accept or
     * readLine in the receiver thread, so it can see threadViva false and end.
     */
    @Override
    public void desligar() {

        if (DEBUG)
            Log.d(TAG, "Desconectou");

        threadViva = false;
        enviaBroadCast = false;

        if (serverTCP != null) {
            try {

                if (DEBUG)
                    Log.d(TAG, "Fechando socket");

                serverTCP.close();

            } catch (IOException e) {
                if (DEBUG)
                    Log.e(TAG, "Problema ao fechar socket");
            }
        }

        if (socketTCP != null) {
            try {

                socketTCP.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hex text with two uppercase digits per byte: {10, -1} gives "0AFF", because negative bytes
     * are formatted as unsigned.
     */
    public String bytesParaString(byte[] bytes) {
        StringBuffer umaStringBuffer = new StringBuffer();
        for (byte umByte : bytes) {
            // cada byte vira dois dígitos hexadecimais, com zero à esquerda
            umaStringBuffer.append(String.format("%02X", umByte));
        }
        return umaStringBuffer.toString();
    }

    @Override
    public void setDebug(boolean ativarDebug) {
        DEBUG = ativarDebug;
    }

}
