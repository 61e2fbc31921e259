/*
 * Publishes three files to one receiver over the LAN. iniciarEnviarGuiaTV opens a UDP socket and a
 * TCP server socket, then starts two threads: a broadcast thread that repeats an announcement
 * datagram, and a TCP thread (run) that accepts one connection. Once a client connects,
 * broadcasting stops and run answers line commands: a file request is answered with the file's
 * byte length as a CRLF-terminated line, and the next line that matches no command triggers
 * streaming that file's raw bytes. estado is shared between this command handling and getEstado,
 * and the volatile flags threadViva and enviaBroadcast stop the two threads; disconnect clears
 * both and closes the sockets.
 */
package br.ind.scenario.embrace2.biblioteca.scenario.guiatv;

import br.ind.scenario.embrace2.suporte.Constantes;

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
import java.util.Enumeration;

class NETGuiaTVEnviarConfig implements Runnable, IGuiaTVEnviarConfig {

    /**
     * Used as the prefix of both worker thread names, giving NETGuiaTVEnviarConfigTCP and
     * NETGuiaTVEnviarConfigUDP.
     */
    private static final String TAG = NETGuiaTVEnviarConfig.class.getSimpleName();
    /**
     * Despite its name, this reads command lines from the connected client; inputSocket is the one
     * that writes to the client.
     */
    private BufferedReader outputSocket;
    private ServerSocket serverTCP;
    /**
     * Milliseconds between announcement datagrams, so roughly three per second while no client is
     * connected.
     */
    private static final int TEMPO_ENVIO_BROADCAST = 300;
    /**
     * Built by each iniciarEnviarGuiaTV call from the announcement bytes, the broadcast address
     * and the UDP port; it is static, so every instance shares it.
     */
    private static DatagramPacket pacoteParaBroasdCast;
    private DatagramSocket socketUDP;
    private Socket socketTCP;
    private PrintWriter inputSocket;
    /**
     * These flags are volatile because disconnect or the TCP thread writes them while the other
     * threads poll them.
     */
    private volatile boolean threadViva;
    private volatile boolean enviaBroadcast;
    private File arquivoBD;
    private File arquivoConfiguracao;
    private File arquivoImagens;
    private GUIATV_ENVIA_CONFIGURACAO estado;
    private static IGuiaTVEnviarConfig instancia;

    /**
     * Creates the instance lazily on the first call and returns the same one afterwards.
     */
    public static IGuiaTVEnviarConfig getInstancia() {
        if (instancia == null) {
            instancia = new NETGuiaTVEnviarConfig();
        }
        return instancia;
    }

    /**
     * Sends the announcement every TEMPO_ENVIO_BROADCAST ms until enviaBroadcast is cleared. A
     * send on the socket that run has already closed throws; the error is printed, and the loop
     * then exits on the cleared flag.
     */
    private Runnable broadcast = new Runnable() {
        @Override
        public void run() {
            while (enviaBroadcast) {
                try {
                    if (socketUDP != null) {
                        socketUDP.send(pacoteParaBroasdCast);
                    }
                    Thread.sleep(TEMPO_ENVIO_BROADCAST);
                } catch (IOException | InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Returns the first broadcast address found on a non-loopback interface as a dotted string, or
     * null when there is none or enumeration fails.
     */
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

    @Override
    public void run() {
        // Each pass handles at most one command line; the loop ends only after disconnect clears
        // threadViva.
        while (threadViva) {
            try {
                int opcao;
                if (socketTCP == null) { // estado ainda não conectado;
                    // Blocks until the receiver connects; the accepted socket is reused on every
                    // later pass.
                    socketTCP = serverTCP.accept();
                    // A 2-second read timeout makes readLine throw SocketTimeoutException when the
                    // client is silent; it is caught below, and the next pass simply reads again.
                    socketTCP.setSoTimeout(2000);
                    inputSocket = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socketTCP.getOutputStream())), true);
                    outputSocket = new BufferedReader(new InputStreamReader(socketTCP.getInputStream()));
                    // A connected client no longer needs the announcement, so the broadcast thread
                    // is told to stop and its socket is closed.
                    enviaBroadcast = false;
                    if (socketUDP != null) {
                        socketUDP.close();
                    }
                    estado = GUIATV_ENVIA_CONFIGURACAO.CONECTADO;
                }
                String ok = outputSocket.readLine();
                // Null means the client closed the stream, so the whole session is torn down.
                if (ok == null) {
                    disconnect();
                } else {
                    // The line is mapped first to an option index, then to a RECEBEU state; a line
                    // matching none of the four protocol strings leaves estado unchanged.
                    switch (ok) {
                        case Constantes.GUIATV_PROTOCOLO_ARQ1:
                            opcao = 0;
                            break;
                        case Constantes.GUIATV_PROTOCOLO_ARQ2:
                            opcao = 1;
                            break;
                        case Constantes.GUIATV_PROTOCOLO_ARQ3:
                            opcao = 2;
                            break;
                        case Constantes.GUIATV_PROTOCOLO_FIM:
                            opcao = 3;
                            break;
                        default:
                            opcao = -1;
                            break;
                    }
                    switch (opcao) {
                        case 0:
                            estado = GUIATV_ENVIA_CONFIGURACAO.RECEBEU_ARQ1;
                            break;
                        case 1:
                            estado = GUIATV_ENVIA_CONFIGURACAO.RECEBEU_ARQ2;
                            break;
                        case 2:
                            estado = GUIATV_ENVIA_CONFIGURACAO.RECEBEU_ARQ3;
                            break;
                        case 3:
                            estado = GUIATV_ENVIA_CONFIGURACAO.FIM;
                            break;
                        default:
                            break;
                    }
                    // Acts on the current state. A request line is answered with the file length
                    // and moves estado to OK_ARQx; the next unmatched line, with estado still
                    // OK_ARQx, sends the file. Example: an ARQ1 request gets the reply 2048, then
                    // any other line gets 2048 raw bytes.
                    switch (estado) {
                        case RECEBEU_ARQ1:
                            escreveNoServidor(arquivoConfiguracao.length());
                            estado = GUIATV_ENVIA_CONFIGURACAO.OK_ARQ1;
                            break;
                        case OK_ARQ1:
                            enviarArquivo(arquivoConfiguracao);
                            break;
                        case RECEBEU_ARQ2:
                            escreveNoServidor(arquivoImagens.length());
                            estado = GUIATV_ENVIA_CONFIGURACAO.OK_ARQ2;
                            break;
                        case OK_ARQ2:
                            enviarArquivo(arquivoImagens);
                            break;
                        case RECEBEU_ARQ3:
                            escreveNoServidor(arquivoBD.length());
                            estado = GUIATV_ENVIA_CONFIGURACAO.OK_ARQ3;
                            break;
                        case OK_ARQ3:
                            enviarArquivo(arquivoBD);
                            break;
                        // FIM ends the session and stops this thread through disconnect.
                        case FIM:
                            disconnect();
                            break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the value's string form as one CRLF-terminated line and flushes, so the client's
     * readLine returns at once.
     */
    private void escreveNoServidor(Object o) {
        inputSocket.print(o + "\r\n");
        inputSocket.flush();
    }

    @Override
    public void disconnect() {
        threadViva = false;
        enviaBroadcast = false;
        try {
            if (socketUDP != null && !socketUDP.isClosed()) {
                socketUDP.disconnect();
                socketUDP.close();
            }
            if(socketTCP != null) {
                socketTCP.close();
            }
            serverTCP.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the file to the raw socket stream in 8196-byte chunks, bypassing the PrintWriter; the
     * receiver knows where the file ends only from the length sent earlier. Any error, including a
     * missing file, is printed and stops the transfer.
     */
    private void enviarArquivo(File arquivo) {
        try (FileInputStream fis = new FileInputStream(arquivo)) {
            OutputStream socketOut = null;
            if (socketTCP != null) {
                socketOut = socketTCP.getOutputStream();
            }
            byte[] buff = new byte[8196];
            int num;
            while ((num = fis.read(buff)) != -1) {
                if (socketOut != null) {
                    socketOut.write(buff, 0, num);
                }
            }
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param caminhoArquivoBD caminho completo do arquivo do guiatv
     * @param caminhoArquivoImagens caminho completo do arquivo das imagens
     * @param caminhoArquiovoConfiguracao caminho completo do arquivo de configuração
     */
    @Override
    public void iniciarEnviarGuiaTV(String caminhoArquivoBD, String caminhoArquivoImagens, String caminhoArquiovoConfiguracao) {
        // The files, the announcement packet, the server socket and the flags are all set before
        // the two threads start, because both threads read them right away.
        try {
            arquivoBD = new File(caminhoArquivoBD);
            arquivoConfiguracao = new File(caminhoArquiovoConfiguracao);
            arquivoImagens = new File(caminhoArquivoImagens);
            estado = GUIATV_ENVIA_CONFIGURACAO.VAZIO;
            socketUDP = new DatagramSocket(null);
            socketUDP.setReuseAddress(true);
            // Address reuse lets another socket bind the same UDP port. The port comes from
            // embrace.guiatv.udpPort (default 50000) and is also the announcement's destination
            // port.
            socketUDP.bind(new InetSocketAddress(Integer.parseInt(System.getProperty("embrace.guiatv.udpPort", "50000"))));
            socketUDP.setBroadcast(true);
            // An explicit embrace.guiatv.broadcast property overrides the detected address, though
            // getBroadcast still runs because the default argument is evaluated first.
            InetAddress endBroadcast = InetAddress.getByName(System.getProperty("embrace.guiatv.broadcast", getBroadcast()));
            byte[] aviso = Constantes.GUIATV_TVGUIDE.getBytes();
            pacoteParaBroasdCast = new DatagramPacket(aviso, aviso.length, endBroadcast, Integer.parseInt(System.getProperty("embrace.guiatv.udpPort", "50000")));
            threadViva = true;
            enviaBroadcast = true;
            // The TCP port comes from embrace.guiatv.tcpPort (default 33000), the same property
            // the receiver connects with.
            serverTCP = new ServerSocket(Integer.parseInt(System.getProperty("embrace.guiatv.tcpPort", "33000")));
            // Null marks the not-yet-connected state, which makes run call accept on its first
            // pass.
            socketTCP = null;
            Thread thread = new Thread(this);
            thread.setName(TAG + "TCP");
            thread.start();
            Thread threadBroadcast = new Thread(broadcast);
            threadBroadcast.setPriority(Thread.MIN_PRIORITY);
            threadBroadcast.setName(TAG + "UDP");
            threadBroadcast.start();
        } catch (IOException e) {
            // On a setup failure the UDP socket is closed and neither thread starts, since every
            // failing call comes before both starts.
            if (socketUDP != null) {
                socketUDP.close();
            }
            e.printStackTrace();
        }
    }

    @Override
    public GUIATV_ENVIA_CONFIGURACAO getEstado() {
        return estado;
    }
}
