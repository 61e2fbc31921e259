/*
 * Finds a sender on the LAN and downloads three files from it. iniciarProcura stores the target
 * paths and starts one thread running run, which first listens on the UDP port for the
 * announcement datagram, then opens a TCP connection to the announcing host. Over that connection
 * it requests each file in turn with a protocol line, reads the byte length the sender returns,
 * replies OK, and stores that many bytes at the matching path, updating estado and the progress
 * value valorParcial as it goes. A lost connection sends it back to UDP listening; finishing the
 * third file, or a call to disconnect, ends the thread.
 */
package br.ind.scenario.embrace2.biblioteca.scenario.guiatv;

import br.ind.scenario.embrace2.suporte.Constantes;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

class NETGuiaTVReceberConfig implements Runnable, IGuiaTVReceberConfig {

    private static final String TAG = NETGuiaTVReceberConfig.class.getSimpleName();
    /**
     * True while waiting for the UDP announcement; false once a TCP connection is open.
     */
    private boolean udpLigado;
    private DatagramSocket socketUDP;
    private String caminhoArquivoConfiguracao;
    private String caminhoLogo;
    private String caminhoBancoPlist;
    private BufferedReader bufferedReader;
    private PrintWriter outputSocket;
    private boolean threadViva;
    private byte[] dataResposta;
    private Socket socketTCP;
    /**
     * Tells run whether the reader and writer for the current TCP socket still need to be created.
     */
    private boolean conectado;
    private GUIATV_RECEBIMENTO_CONFIG estado;
    /**
     * Progress from 0 to 100: the first file contributes 10, and the second and third 45 each.
     */
    private float valorParcial;
    private static NETGuiaTVReceberConfig instancia;

    {
        // Receive buffer for announcements; a datagram longer than 1024 bytes is truncated.
        dataResposta = new byte[1024];
    }

    /**
     * Creates the instance lazily and returns the same one on later calls.
     */
    public static NETGuiaTVReceberConfig getInstancia() {
        if (instancia == null) {
            instancia = new NETGuiaTVReceberConfig();
        }
        return instancia;
    }

    @Override
    public void run() {
        while (threadViva) {
            // A fresh UDP socket is bound on every pass, so each listen starts on a new socket
            // after the previous one was closed.
            if (udpLigado) {
                try {
                    if (socketUDP != null) {
                        socketUDP.close();
                    }
                    socketUDP = new DatagramSocket(null);
                    socketUDP.setReuseAddress(true);
                    socketUDP.setBroadcast(true);
                    InetSocketAddress address = new InetSocketAddress(Integer.parseInt(System.getProperty("embrace.guiatv.udpPort", "50000")));
                    socketUDP.bind(address);
                } catch (SocketException e) {
                    e.printStackTrace();
                }
                DatagramPacket packet = new DatagramPacket(dataResposta, dataResposta.length);
                try {
                    // Blocks until a datagram arrives; if receive fails, the packet has no source
                    // address and the check below skips it.
                    socketUDP.receive(packet);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (packet.getAddress() != null) {
                    // CRLF pairs are stripped before the comparison, so an announcement sent with
                    // a trailing line break still matches.
                    String data = new String(packet.getData(), 0, packet.getLength()).replaceAll("\r\n", "");
                    if (data.equals(Constantes.GUIATV_TVGUIDE)) {
                        socketUDP.disconnect();
                        socketUDP.close();
                        // Connects back to the sender's host, taken from the datagram's source
                        // address.
                        iniciarTCP(packet.getAddress().getHostName());
                        // If the connection failed, udpLigado stays true and the next pass listens
                        // again.
                        udpLigado = socketTCP == null || socketTCP.isClosed();
                    }
                }
            } else if (socketTCP != null && socketTCP.isConnected() && !socketTCP.isClosed()) {
                String opcao;
                // On the first pass for a new connection, the reader and writer are built and the
                // first file is requested.
                if (!conectado) {
                    try {
                        bufferedReader = new BufferedReader(new InputStreamReader(socketTCP.getInputStream()));
                        outputSocket = new PrintWriter(new BufferedWriter(new OutputStreamWriter(this.socketTCP.getOutputStream())), true);
                        conectado = true;
                        escreveNoSocketTCP(Constantes.GUIATV_PROTOCOLO_ARQ1);
                        estado = GUIATV_RECEBIMENTO_CONFIG.ENVIOU_ARQ1;
                        valorParcial = 0f;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // The sender answers each request with the file length as a decimal line; null
                    // means the stream ended or the read failed.
                    opcao = recebeDoServidor();
                    if (opcao != null) {
                        // Each case replies OK, downloads the announced length into its path and
                        // requests the next file, so estado moves through ENVIOU_ARQ1,
                        // ENVIOU_ARQ2, ENVIOU_ARQ3 and FIM. A non-numeric length throws
                        // NumberFormatException, which is printed and leaves estado at the
                        // RECEBENDO value, a state this switch has no case for.
                        switch (estado) {
                            case ENVIOU_ARQ1:
                                try {
                                    escreveNoSocketTCP(Constantes.GUIATV_PROTOCOLO_OK);
                                    estado = GUIATV_RECEBIMENTO_CONFIG.RECEBENDO_ARQ1;
                                    downloadArquivo(caminhoArquivoConfiguracao, Integer.valueOf(opcao));
                                    escreveNoSocketTCP(Constantes.GUIATV_PROTOCOLO_ARQ2);
                                    estado = GUIATV_RECEBIMENTO_CONFIG.ENVIOU_ARQ2;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case ENVIOU_ARQ2:
                                escreveNoSocketTCP(Constantes.GUIATV_PROTOCOLO_OK);
                                try {
                                    estado = GUIATV_RECEBIMENTO_CONFIG.RECEBENDO_ARQ2;
                                    downloadArquivo(caminhoLogo, Integer.valueOf(opcao));
                                    escreveNoSocketTCP(Constantes.GUIATV_PROTOCOLO_ARQ3);
                                    estado = GUIATV_RECEBIMENTO_CONFIG.ENVIOU_ARQ3;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case ENVIOU_ARQ3:
                                escreveNoSocketTCP(Constantes.GUIATV_PROTOCOLO_OK);
                                try {
                                    estado = GUIATV_RECEBIMENTO_CONFIG.RECEBENDO_ARQ3;
                                    downloadArquivo(caminhoBancoPlist, Integer.valueOf(opcao));
                                    escreveNoSocketTCP(Constantes.GUIATV_PROTOCOLO_FIM);
                                    estado = GUIATV_RECEBIMENTO_CONFIG.FIM;
                                    // After the third file the session is over: the socket closes
                                    // and the loop ends.
                                    socketTCP.close();
                                    threadViva = false;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case FIM:
                                disconnect();
                                break;
                        }
                    } else {
                        // The connection is lost, so the socket is dropped and run goes back to
                        // listening for a new announcement.
                        try {
                            socketTCP.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        conectado = false;
                        udpLigado = true;
                    }
                }
            }
        }
        // Reset so that a later iniciarProcura builds new streams for its connection.
        conectado = false;
    }

    /**
     * Sends one CRLF-terminated line and flushes, so the sender's readLine sees it immediately.
     */
    private void escreveNoSocketTCP(String s) {
        outputSocket.print(s + "\r\n");
        outputSocket.flush();
    }


    private String recebeDoServidor() {
        try {
            return bufferedReader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void iniciarProcura(String caminhoArquivoConfiguracao, String caminhoLogo, String caminhoBancoPlist) {
        this.caminhoArquivoConfiguracao = caminhoArquivoConfiguracao;
        this.caminhoLogo = caminhoLogo;
        this.caminhoBancoPlist = caminhoBancoPlist;
        estado = GUIATV_RECEBIMENTO_CONFIG.VAZIO;
        threadViva = true;
        udpLigado = true;
        Thread thread = new Thread(this);
        thread.setName(TAG);
        thread.start();
    }

    private void iniciarTCP(String host) {
        try {

            // The TCP port comes from embrace.guiatv.tcpPort (default 33000), the same property
            // the sender's server socket uses; on failure socketTCP keeps its previous value.
            socketTCP = new Socket(host, Integer.parseInt(System.getProperty("embrace.guiatv.tcpPort", "33000")));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads up to tamanho bytes from the raw socket stream into memory, then writes them to
     * caminho in one go; a tamanho of zero or less writes no file. The progress weight comes from
     * estado, so the caller must set the RECEBENDO value first. Example: with weight 45 and
     * tamanho 90000, a 4500-byte read adds 45*4500/90000 = 2.25.
     */
    private void downloadArquivo(String caminho, int tamanho) throws Exception {
        if (tamanho > 0) {
            InputStream is = socketTCP.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream(tamanho);
            byte[] buffer = new byte[8192];
            int read;
            int count = 0;
            int fator;
            switch (estado) {
                case RECEBENDO_ARQ1:
                    fator = 10;
                    break;
                case RECEBENDO_ARQ2:
                case RECEBENDO_ARQ3:
                    fator = 45;
                    break;
                default:
                    fator = 0;
            }
            // Stops when the announced length is reached or the stream ends, whichever comes
            // first.
            while (count < tamanho && (read = is.read(buffer)) > 0) {
                baos.write(buffer, 0, read);
                count += read;
                float atual = (float) fator * read;
                valorParcial += atual / tamanho;
            }
            FileOutputStream fos = new FileOutputStream(caminho);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
            baos.flush();
            baos.close();
        }
    }

    @Override
    public GUIATV_RECEBIMENTO_CONFIG getEstado() {
        return estado;
    }

    @Override
    public float getValorParcial() {
        return valorParcial;
    }

    @Override
    public void disconnect() {
        threadViva = false;
        if (socketUDP != null && !socketUDP.isClosed()) {
            socketUDP.close();
        }
        if (socketTCP != null) {
            try {
                socketTCP.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
