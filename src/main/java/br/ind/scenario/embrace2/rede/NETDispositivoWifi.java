/*
 * Keeps a TCP link over Wi-Fi to a device module and exchanges framed commands with it. conectar
 * starts a reader thread (run) that waits for a connection type and a ConnectivityManager, then
 * requests a Wi-Fi network. The network callback opens the socket, sets mConectado and sends the
 * first command. Outgoing commands are framed in enviaDados and queued for a separate sender
 * thread. run reads each incoming frame as a two-byte header plus a body and sends it to the
 * listener. The threads and the callback share mConectado, threadViva, mSocket and the sequence
 * counter, and desconectar stops them by clearing threadViva.
 */
package br.ind.scenario.embrace2.rede;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.util.Log;

import br.ind.scenario.embrace2.biblioteca.scenario.TIPO_CONEXAO;
import br.ind.scenario.embrace2.objetos.DISPOSITIVOWIFI;
import br.ind.scenario.embrace2.objetos.SDispositivoWifi;
import br.ind.scenario.embrace2.servico.IListenerDispositivoWifi;
import br.ind.scenario.embrace2.suporte.Suporte;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.net.SocketFactory;

public class NETDispositivoWifi implements INETEbWifi, Runnable {
    private static final String TAG = NETDispositivoWifi.class.getSimpleName();
    /**
     * Incoming frames start with this many header bytes; run reads them first and SuporteNET turns
     * them into the body length.
     */
    private static final int TAMANHO_PROTOCOLO = 2;
    /**
     * Used both as the sleep in milliseconds per read attempt and as the socket read timeout, so a
     * blocking read gives up after 1 ms.
     */
    private static final int TEMPO_SLEEP_THREAD = 1;
    private OutputStream outputSocket;
    private InputStream inputSocket;
    private IListenerDispositivoWifi mListenerWifi;
    private ConnectivityManager.NetworkCallback mNetworkCallback;
    private Thread mThreadEnvia;
    private Socket mSocket;
    private Thread socketThread;
    private String mIp;
    private int mPorta;
    private int mTimeout;
    private boolean mConectado = false;
    private boolean threadViva = true;
    /**
     * Sequence byte added to each non-ACK packet; it is reset to 0 on each new connection and,
     * being a byte, cycles through 256 values.
     */
    private byte mSequencia = 0;

    /**
     * Single leading byte placed before the sequence in every outgoing packet.
     */
    private byte[] mFlag = {(byte) 0x00};
    private Queue<byte[]> filaDeEnvio;
    /**
     * Set when enviarSsid is called before the socket is up, so onAvailable sends the SSID command
     * instead of the information request.
     */
    private boolean mEnviarComandoSSID;
    private String mSSID;
    private String mSenha;
    private ConnectivityManager mConnectivityManager;
    private List<String> mListaSSID = new ArrayList<>();
    /**
     * While true, recebeDoServidor counts read attempts toward TEMPO_TIMEOUT_COMUNICACAO; a scan
     * (VARREDURA) reply clears it.
     */
    private boolean mComandoInformacoesEnviado;

    /**
     * Host and port come from system properties, with built-in defaults. The flags are reset so
     * the reader loop reconnects. A new reader thread starts only when none is alive, so repeated
     * calls reuse the running one.
     */
    @Override
    public void conectar(IListenerDispositivoWifi listenerDispositivoWifi, ConnectivityManager connectivityManager) {
        mListenerWifi = listenerDispositivoWifi;
        mConnectivityManager = connectivityManager;
        mIp = System.getProperty("embrace.wifimodule.host", "192.168.4.1");
        mPorta = Integer.parseInt(System.getProperty("embrace.wifimodule.port", "50000"));
        mConectado = false;
        threadViva = true;
        if (socketThread == null || !socketThread.isAlive()) {
            socketThread = new Thread(this);
            socketThread.setName("EBWifi");
            socketThread.setPriority(Thread.NORM_PRIORITY);
            socketThread.start();
        }
    }

    /**
     * Counted in read attempts of recebeDoServidor, and each attempt sleeps at least
     * TEMPO_SLEEP_THREAD ms, so the wait lasts at least about 8 seconds.
     */
    private int TEMPO_TIMEOUT_COMUNICACAO = 8000;

    /**
     * Clearing threadViva ends both the reader loop and the sender thread's loop. Clearing
     * mThreadEnvia makes the next send start a new sender. Unregistering throws
     * IllegalArgumentException when the callback is not registered; that is caught so the socket
     * still gets closed. mSocket is set to null even if close fails.
     */
    @Override
    public void desconectar() {
        try {
            threadViva = false;
            mConectado = false;
            mThreadEnvia = null;
            mAguardandoWifi = false;
            try {
                mConnectivityManager.unregisterNetworkCallback(getNetworkCallback());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            if (mSocket != null) {
                mSocket.close();
            }

        } catch (IOException e) {
            Log.e(TAG, "Problema ao desconectar mSocket + " + e.getMessage());
            e.printStackTrace();
        } finally {
            mSocket = null;
        }
    }

    /**
     * When connected, the command goes out at once. Otherwise the credentials are kept, and the
     * pending flag makes onAvailable send them right after the next connection. That reconnect
     * reuses the listener and manager stored by the earlier conectar.
     */
    @Override
    public void enviarSsid(String ssid, String senha) {
        mSSID = ssid;
        mSenha = senha;
        if (mConectado) {
            enviarComandoSSID();
        } else {
            mEnviarComandoSSID = true;
            conectar(mListenerWifi, mConnectivityManager);
        }
    }

    /**
     * The body is the command byte, the SSID length, the SSID in ISO-8859-1, the password length
     * and the password; each length travels in a single byte.
     */
    private void enviarComandoSSID() {
        byte[] mComando = {0x57};
        byte[] bytesSSID = mSSID.getBytes(StandardCharsets.ISO_8859_1);
        byte[] bytesSenha = mSenha.getBytes();
        byte[] bytesTamanhoSSID = {(byte) bytesSSID.length};
        byte[] bytesTamanhoSenha = {(byte) bytesSenha.length};
        mComando = concatenarBytes(mComando, bytesTamanhoSSID);
        mComando = concatenarBytes(mComando, bytesSSID);
        mComando = concatenarBytes(mComando, bytesTamanhoSenha);
        mComando = concatenarBytes(mComando, bytesSenha);
        enviaDados(mFlag, mComando, false);
    }

    @Override
    public void pegarInformacoes() {
        byte[] mComando = {0x0D};
        enviaDados(mFlag, mComando, false);
    }

    /**
     * Builds the frame [length high, length low][flag][sequence][command][checksum]. For ACKs
     * (enviouConfirmacao true) no own sequence is added, because the body already carries the
     * received one. The length covers everything after the two length bytes. Example for
     * pegarInformacoes with sequence 0: body 00 00 0D 00, length 4, frame 00 04 00 00 0D 00; the
     * sum 0x11 replaces the last byte, giving 00 04 00 00 0D 11. synchronized stops two callers
     * from taking the same sequence number.
     */
    private synchronized void enviaDados(byte[] flag, byte[] mComando, boolean enviouConfirmacao) {
        if (!enviouConfirmacao) {
            byte[] sequencia = {mSequencia};
            mSequencia++;
            flag = concatenarBytes(flag, sequencia);
        }
        byte[] fim = {(byte) 0x00};
        mComando = concatenarBytes(flag, mComando);
        mComando = concatenarBytes(mComando, fim);
        byte[] nf = calcularTamanhoComando(mComando);
        mComando = concatenarBytes(nf, mComando);
        // o último byte (reservado acima) recebe o checksum do pacote
        byte checkSum = calcularCheckSum(mComando);
        mComando[mComando.length - 1] = checkSum;
        prepararEnvio(mComando);
    }

    /**
     * Created lazily and cached so the same instance is used to register and to unregister;
     * Android only unregisters the exact instance that was registered.
     */
    private ConnectivityManager.NetworkCallback getNetworkCallback() {
        if (mNetworkCallback == null) {
            mNetworkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    // A socket left over from a failed or dropped attempt is closed before a new
                    // one is made.
                    if (mSocket != null && !mConectado) {
                        try {
                            mSocket.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        if (!mConectado && threadViva) {
                            Log.d(TAG, "Conectando");
                            mSocket = SocketFactory.getDefault().createSocket();
                            // Binding sends the socket's traffic over the Wi-Fi network that was
                            // granted, even when another network is the default.
                            network.bindSocket(mSocket);
                            SocketAddress socketAddress = new InetSocketAddress(mIp, mPorta);
                            if (mSocket != null) {
                                // The connect attempt waits up to 3000 ms.
                                mSocket.connect(socketAddress, 3000);
                                mSocket.setSoTimeout(TEMPO_SLEEP_THREAD);
                                inputSocket = mSocket.getInputStream();
                                outputSocket = mSocket.getOutputStream();
                                // Set once the streams exist: run() starts reading as soon as it
                                // sees the flag.
                                mConectado = true;
                                mSequencia = 0;
                                qtdTentativa = 0;
                                // Exactly one first command goes out per connection: the pending
                                // SSID command, or else the information request, which also arms
                                // the response timeout.
                                if (mEnviarComandoSSID) {
                                    mEnviarComandoSSID = false;
                                    enviarComandoSSID();
                                } else {
                                    mComandoInformacoesEnviado = true;
                                    pegarInformacoes();
                                }
                            }
                            qtdTentativa = 0;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Failures are counted across attempts, and the listener is told once, on
                        // the fifth consecutive failure; a successful connect resets the count.
                        qtdTentativa++;
                        mConectado = false;
                        if (qtdTentativa == 5) {
                            mListenerWifi.problemaConexao();
                        }
                        Log.d(TAG, "Tentando conectando ");
                    }finally {
                        // Clearing this lets run request the network again if the connection did
                        // not come up.
                        mAguardandoWifi = false;
                    }
                }

                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                    Log.d(TAG, "Tentando conectando ");
                    mConectado = false;
                    mAguardandoWifi = false;
                }
            };
        }
        return mNetworkCallback;
    }

    private int qtdTentativa = 0;
    /**
     * True while a requestNetwork call is pending, so run does not stack requests; both callbacks
     * clear it.
     */
    private boolean mAguardandoWifi;

    /**
     * The outer loop lives until threadViva is cleared. The first phase waits in 10 ms steps until
     * Suporte reports a connection type other than NENHUM and a manager is set. It then requests a
     * Wi-Fi network once per pending attempt. The second phase reads a two-byte header per frame
     * and passes it to interpretarResposta until the flag or the socket shows the link is gone.
     * The outer loop then reconnects.
     */
    @Override
    public void run() {
        while (threadViva) {
            // The timeout counter restarts with each round of the outer loop.
            mTimeout = 0;
            while (!mConectado && threadViva) {

                while (Suporte.getInstancia().getTipoConexao() == TIPO_CONEXAO.NENHUM || mConnectivityManager == null) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                NetworkRequest.Builder builder = new NetworkRequest.Builder();
                builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
                if (mConnectivityManager != null && !mAguardandoWifi) {
                    mAguardandoWifi = true;
                    try {
                        // Any earlier registration is removed first, because the same callback
                        // instance is reused for every request.
                        mConnectivityManager.unregisterNetworkCallback(getNetworkCallback());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        mConnectivityManager.requestNetwork(builder.build(), getNetworkCallback());
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            byte[] resposta;
            if (mSocket != null) {
                while (mConectado && mSocket.isConnected() && !mSocket.isClosed()) {
                    resposta = recebeDoServidor(TAMANHO_PROTOCOLO);
                    if (resposta != null && resposta.length > 0) {
                        interpretarResposta(resposta);
                    }
                }
            }
        }
    }

    /**
     * The header length from SuporteNET decides the body size; zero or negative marks the link
     * down so run reconnects. In the body, index 1 is the peer's sequence, index 2 the response
     * type, and the payload starts at index 3. Exceptions while parsing or inside the listener are
     * caught and logged, so the reader loop keeps running.
     */
    private void interpretarResposta(byte[] dados) {
        int qtdBytes = SuporteNET.getNumeroDeBytes(dados);
        if (qtdBytes > 0) {
            try {
                dados = recebeDoServidor(qtdBytes);
                if (dados != null && dados.length > 0) {
                    byte sequencia = dados[1];
                    RESPOSTA_EB_WIFI tipoResposta = RESPOSTA_EB_WIFI.getTipoPacote(dados[2]);
                    dados = Arrays.copyOfRange(dados, 3, dados.length);
                    switch (tipoResposta) {
                        case VARREDURA:
                            mComandoInformacoesEnviado = false;
                            mListenerWifi.informacoesBasicas(interpretarRespostaVarredura(dados), true);
                            break;
                        case DISPOSITIVO_ENTROU_REDE_WIFI:
                            // Network-entry and SSID-page packets are acknowledged with the
                            // received sequence before they are handled.
                            enviarComandoACK(sequencia);
                            mListenerWifi.informacoesBasicas(interpretaRespostaIp(dados), false);
                            break;
                        case ERRO_AO_CONFIGURAR_DISPOSITIVO:
                            mListenerWifi.erroAoConfigurarDispositivo();
                            break;
                        case ACK:
                            mListenerWifi.configuracaoSucesso();
                            break;
                        case LISTA_SSID:
                            enviarComandoACK(sequencia);
                            interPretaListaSSID(dados);
                            break;
                        default:
                            mListenerWifi.comandoNaoExiste();
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mConectado = false;
        }
    }

    /**
     * The payload is [current page][page count] followed by repeated [length][name] entries. Page
     * 0 clears the list, so a new listing replaces the old one. Names build up across pages, and
     * the sorted list is delivered only after the last page, for example on page 2 when the count
     * is 3. The loop stops once fewer than two bytes remain.
     */
    private void interPretaListaSSID(byte[] dados) {
        int paginaAtual = dados[0] & 0xFF;
        int paginasCompletas = dados[1] & 0xFF;
        if (paginaAtual == 0) {
            mListaSSID.clear();
        }
        byte[] nome;
        int indice = 2;
        boolean loop = indice + 1 < dados.length;
        while (loop) {
            int intTamanho = (dados[indice] & 0xFF);
            indice++;
            nome = Arrays.copyOfRange(dados, indice, indice + intTamanho);
            String ssid = new String(nome, StandardCharsets.ISO_8859_1);
            indice = indice + intTamanho;
            if (filtrarNomeWifi(ssid)) {
                mListaSSID.add(ssid);
            }
            if (indice + 1 >= dados.length) {
                loop = false;
            }
        }
        if (paginaAtual + 1 == paginasCompletas) {
            Collections.sort(mListaSSID);
            mListenerWifi.recebeuListaSSID(mListaSSID);
        }
    }

    /**
     * Returns false when the name contains any text from DISPOSITIVOWIFI's list. The empty-name
     * test sits inside the loop, so it only applies when that list has entries.
     */
    private boolean filtrarNomeWifi(String nomeRede) {
        boolean possuiTexto = true;
        for (String nome : DISPOSITIVOWIFI.Companion.getListaTexto()) {
            if (nomeRede.contains(nome) || (nomeRede.length() == 0)) {
                possuiTexto = false;
                break;
            }
        }
        return possuiTexto;
    }

    /**
     * The ACK body is the received sequence followed by the ACK type byte, sent without a new
     * sequence of its own.
     */
    private void enviarComandoACK(byte sequencia) {
        byte[] ack = {RESPOSTA_EB_WIFI.getByte(RESPOSTA_EB_WIFI.ACK)};
        byte[] sequenciaRecebida = {sequencia};
        byte[] dadosFinal = concatenarBytes(sequenciaRecebida, ack);
        enviaDados(mFlag, dadosFinal, true);
    }

    /**
     * The MAC comes from bytes 0–5, the IP from bytes 10–13 and the device type from byte 15. The
     * hex dump "01 02 " becomes "01-02-", and dropping the last character gives "01-02". The
     * result is kept in mSEbWifi for later IP updates.
     */
    private SDispositivoWifi interpretarRespostaVarredura(byte[] dados) {
        byte[] mac = Arrays.copyOfRange(dados, 0, 6);
        byte[] ipEb = Arrays.copyOfRange(dados, 10, 14);
        DISPOSITIVOWIFI tag = DISPOSITIVOWIFI.Companion.getTipoDispositivo(dados[15]);
        String macSemEspaco = bytesParaString(mac).replace(" ", "-");
        macSemEspaco = macSemEspaco.substring(0, macSemEspaco.length() - 1);
        String ip = bytesDentroString(ipEb);
        mSEbWifi = new SDispositivoWifi(ip, macSemEspaco, tag);
        return mSEbWifi;
    }

    /**
     * Reads the IP from bytes 0–3 and the gateway from bytes 4–7 as unsigned values (0xFF gives
     * 255, not -1). It writes them into the object from the last scan reply, so a scan reply must
     * arrive first; otherwise the exception is caught in interpretarResposta.
     */
    private SDispositivoWifi interpretaRespostaIp(byte[] dados) {
        int ip1 = dados[0] & 0xFF;
        int ip2 = dados[1] & 0xFF;
        int ip3 = dados[2] & 0xFF;
        int ip4 = dados[3] & 0xFF;
        int g1 = dados[4] & 0xFF;
        int g2 = dados[5] & 0xFF;
        int g3 = dados[6] & 0xFF;
        int g4 = dados[7] & 0xFF;
        String ip = ip1 + "." + ip2 + "." + ip3 + "." + ip4;
        String gateway = g1 + "." + g2 + "." + g3 + "." + g4;
        mSEbWifi.setIp(ip);
        mSEbWifi.setGateway(gateway);
        return mSEbWifi;
    }

    private SDispositivoWifi mSEbWifi;

    /**
     * Frames are queued only once the output stream exists. The sender thread is created on first
     * use and polls the queue, sleeping 1 ms when it is empty, until threadViva is cleared. The
     * concurrent queue lets enviaDados add frames while the sender polls.
     */
    private void prepararEnvio(byte[] mComando) {
        if (outputSocket != null) {
            if (filaDeEnvio == null) {
                filaDeEnvio = new ConcurrentLinkedQueue<>();
            }
            filaDeEnvio.add(mComando);
            if (mThreadEnvia == null) {
                mThreadEnvia = new Thread(() -> {
                            while (threadViva) {
                                if (filaDeEnvio.size() > 0) {
                                    byte[] buffer = filaDeEnvio.poll();
                                    if (buffer != null) {
                                        enviarComando(buffer);
                                    }
                                } else {
                                    try {
                                        Thread.sleep(1);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                );
                mThreadEnvia.setName("WIFI Envia");
                mThreadEnvia.start();
            }
        }
    }


    /**
     * Loops until the requested count is gathered or the link drops, and returns whatever was
     * collected. The result is empty when there is no socket and null on IOException. Available
     * bytes are read up to the count still needed. With none available, a single-byte read is
     * tried, which times out after 1 ms; end of stream marks the link down.
     */
    private byte[] recebeDoServidor(int tamanhoProtocolo) {
        byte[] resposta = new byte[0];
        try {
            if (mSocket != null) {
                while (mSocket.isConnected() && tamanhoProtocolo > 0 && mConectado) {
                    try {
                        Thread.sleep(TEMPO_SLEEP_THREAD);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // While the information request is unanswered, each attempt counts. After
                    // TEMPO_TIMEOUT_COMUNICACAO attempts the reader stops and the listener is told
                    // once, because the cleared flags end this loop.
                    if (mComandoInformacoesEnviado) {
                        mTimeout++;
                        if (mTimeout >= TEMPO_TIMEOUT_COMUNICACAO) {
                            threadViva = false;
                            mConectado = false;
                            mListenerWifi.problemaConexao();
                        }
                    }
                    if (inputSocket.available() > 0) {
                        if (inputSocket.available() > tamanhoProtocolo) {
                            byte[] pedacoResposta = new byte[tamanhoProtocolo];
                            inputSocket.read(pedacoResposta);
                            resposta = concatenarBytes(resposta, pedacoResposta);
                            tamanhoProtocolo = tamanhoProtocolo - pedacoResposta.length;
                        } else {
                            byte[] pedacoResposta = new byte[inputSocket.available()];
                            inputSocket.read(pedacoResposta);
                            resposta = concatenarBytes(resposta, pedacoResposta);
                            tamanhoProtocolo = tamanhoProtocolo - pedacoResposta.length;
                        }
                    } else {
                        try {
                            int lido = inputSocket.read();
                            if (lido == -1) {
                                mConectado = false;
                            } else {
                                resposta = concatenarBytes(resposta, new byte[]{(byte) lido});
                                tamanhoProtocolo--;
                            }
                        } catch (SocketTimeoutException e) {
                            // nenhum byte chegou dentro do tempo de espera
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "Problema ao receber dados do servidor ");
            resposta = null;
        }
        if (resposta != null && resposta.length > 1) {
            Log.d(TAG, "Resposta " + bytesParaString(resposta));
        }
        return resposta;
    }

    /**
     * Runs on the sender thread; a write failure marks the link down so run reconnects.
     */
    private void enviarComando(byte[] mComando) {
        try {
            // o conteúdo pode conter a senha da rede, então só o tamanho é registrado
            Log.e(TAG, "Comando envio: " + mComando.length + " bytes");
            outputSocket.write(mComando);
            outputSocket.flush();
        } catch (IOException e) {
            e.printStackTrace();
            mConectado = false;
        }
    }

    /**
     * Big-endian 16-bit length; for example, 300 gives 0x01 0x2C.
     */
    private byte[] calcularTamanhoComando(byte[] mComando) {
        byte[] nf = new byte[2];
        int intCmd = mComando.length;
        nf[0] = (byte) ((intCmd >> 8) & 0xff); // byte mais significativo
        nf[1] = (byte) (intCmd & 0xff);   // byte menos significativo
        return nf;
    }

    /**
     * Byte sum modulo 256; for example, 0xF0 + 0x20 gives 0x10.
     */
    private byte calcularCheckSum(byte[] mComando) {
        byte soma = (byte) 0x00;
        for (int i = 0; i < mComando.length; i++) {
            soma = (byte) (soma + mComando[i]);
        }
        return soma;
    }

    /**
     * Dotted decimal with the trailing dot removed; each byte is taken as unsigned.
     */
    private String bytesDentroString(byte[] ip) {
        StringBuilder sb = new StringBuilder();
        for (byte b : ip) {
            sb.append(String.format("%d", b & 0xFF));
            sb.append(".");
        }
        sb.setLength(sb.length() - 1);
        return sb.toString();
    }

    /**
     * Each byte as two hex digits followed by a space, including after the last byte.
     */
    private String bytesParaString(byte[] bytes) {
        if (bytes != null) {
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02X ", b));
            }
            return sb.toString();
        } else {
            return "Bytes NULL";
        }
    }

    private byte[] concatenarBytes(byte[] a, byte[] b) {
        int mergedLength = a.length + b.length;
        byte[] merged = new byte[mergedLength];
        int indexMerged = 0;
        System.arraycopy(a, 0, merged, indexMerged, a.length);
        indexMerged += a.length;
        System.arraycopy(b, 0, merged, indexMerged, b.length);
        return merged;
    }
}
