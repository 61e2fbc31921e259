/*
 * Android service that connects over TCP to a given IP and port, asks for central information, and
 * collects the reply packets into one SInformacaoCentral. A connect thread opens the socket,
 * starts the reader thread and sends request 69. The reader passes each type-70 packet through the
 * parser chain and acknowledges it. A type-71 packet ends the exchange and broadcasts the result.
 * Each sent command arms a 2-second timer that resends it until any packet arrives. The connect
 * thread, the reader thread and the timer threads share the socket, streams, timer and current
 * command.
 */
package br.ind.scenario.embrace2.servico;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import br.ind.scenario.embrace2.objetos.informacoescentral.SInformacaoCentral;
import br.ind.scenario.embrace2.objetos.informacoescentral.resposta.SAbstractlDadosParse;
import br.ind.scenario.embrace2.objetos.informacoescentral.resposta.SAlteracaoServerDadosParse;
import br.ind.scenario.embrace2.objetos.informacoescentral.resposta.SAppsDadosParse;
import br.ind.scenario.embrace2.objetos.informacoescentral.resposta.SCloudDadosParse;
import br.ind.scenario.embrace2.objetos.informacoescentral.resposta.SComponentesNaRedeDadosParse;
import br.ind.scenario.embrace2.objetos.informacoescentral.resposta.SEstadoServerDadosParse;
import br.ind.scenario.embrace2.objetos.informacoescentral.resposta.SFuncionamentoMDNDadosParse;
import br.ind.scenario.embrace2.objetos.informacoescentral.resposta.SLogDadosParse;
import br.ind.scenario.embrace2.objetos.informacoescentral.resposta.SMDNDadosParse;
import br.ind.scenario.embrace2.objetos.informacoescentral.resposta.SPrjGraficoDadosParse;
import br.ind.scenario.embrace2.objetos.informacoescentral.resposta.SProjetoDadosParse;
import br.ind.scenario.embrace2.objetos.informacoescentral.resposta.SRedeDadosParse;
import br.ind.scenario.embrace2.objetos.informacoescentral.resposta.SVersaoServerDadosParse;
import br.ind.scenario.embrace2.objetos.informacoescentral.resposta.SWindowsDadosParse;
import br.ind.scenario.embrace2.rede.SuporteNET;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.SocketFactory;

public class ConsultarInformacaoCentralService extends Service {

    public static final String PARAM_IP = "PARAM_IP";
    public static final String PARAM_PORTA = "PARAM_PORTA";
    public static final String TASK_INFORMACAO_CENTRAL = "TASK_INFORMACAO_CENTRAL";
    public static final String PARAM_INFORMACAO_CENTRAL = "PARAM_INFORMACAO_CENTRAL";
    public static final String PARAM_TENTATIVA_CONEXAO = "PARAM_TENTATIVA_CONEXAO";
    public static final String PARAM_FIM_TENTATIVA_CONEXAO = "PARAM_FIM_TENTATIVA_CONEXAO";
    /**
     * Command bytes: 69 is sent to ask for data, 70 and 71 are matched at index 3 of an incoming
     * packet (data and end), and 98 is sent to acknowledge a data packet.
     */
    private static final byte SOLICITAR_INFORMACOES_CENTRAL_COMMAND = 69;
    private static final byte RECEBE_INFORMACOES_CENTRAL_COMMAND = 70;
    private static final byte FINALIZA_INFORMACOES_CENTRAL_COMMAND = 71;
    private static final byte ACK_COMMAND = 98;
    private int mPorta;
    private String mIP;
    private InputStream mInputStream;
    private OutputStream mOutputStream;
    private Socket mSocket;
    private ThreadSocketLeitura mThreadSocketLeitura;
    private Timer mTimerRetry;
    private SInformacaoCentral mInformacaoCentral;
    /**
     * Set only when a type-71 packet arrives. It decides whether the reader closes the socket or
     * reconnects when it exits.
     */
    private boolean finalizouRecebimento;
    /**
     * Reset to 0 on each new start and raised once per call to iniciarComunicacao.
     */
    private int mTentativaConexao;
    /**
     * Volatile because onDestroy writes it on the main thread while worker threads read it to stop
     * reconnecting.
     */
    private volatile boolean mDestruido;
    private Comando mComandoAtual;

    /**
     * Head of the parser chain that turns a data packet into items.
     */
    private SAbstractlDadosParse mDadosParse;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service is driven only through start intents.
        return null;
    }

    public void onCreate() {
        super.onCreate();

        mDadosParse = new SVersaoServerDadosParse();

        // The chain starts at the version parser. Each later parser is linked in through the value
        // returned by the previous addProximaResposta call.
        mDadosParse.addProximaResposta(new SLogDadosParse())
                .addProximaResposta(new SProjetoDadosParse())
                .addProximaResposta(new SMDNDadosParse())
                .addProximaResposta(new SPrjGraficoDadosParse())
                .addProximaResposta(new SAlteracaoServerDadosParse())
                .addProximaResposta(new SEstadoServerDadosParse())
                .addProximaResposta(new SFuncionamentoMDNDadosParse())
                .addProximaResposta(new SRedeDadosParse())
                .addProximaResposta(new SWindowsDadosParse())
                .addProximaResposta(new SComponentesNaRedeDadosParse())
                .addProximaResposta(new SAppsDadosParse())
                .addProximaResposta(new SCloudDadosParse());
    }

    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent or a socket that is still open skips the start. A second start during a
        // live exchange does nothing, while a start after closeSocket resets the attempt count and
        // the accumulated data.
        if (intent != null && (mSocket == null || mSocket.isClosed())) {
            mTentativaConexao = 0;
            finalizouRecebimento = false;
            mInformacaoCentral = new SInformacaoCentral();
            mIP = intent.getStringExtra(PARAM_IP);
            // A missing port extra yields 0, which makes the connect attempt fail and retry.
            mPorta = intent.getIntExtra(PARAM_PORTA, 0);
            iniciarComunicacao();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void iniciarComunicacao() {
        // After onDestroy this ends the retry recursion from both the connect thread and the
        // reader.
        if (mDestruido) {
            return;
        }
        this.mTentativaConexao++;
        // Counting: call 1 is silent, calls 2 to 4 broadcast their number, and call 5 broadcasts
        // the end and closes, so at most four connections are tried.
        if (mTentativaConexao > 4) {
            notificarFimTentativaConexao();
            closeSocket();

            return;
        } else if (mTentativaConexao > 1) {
            notificarTentativaConexao();
        }

        // Socket work runs off the main thread, because Android forbids network I/O there.
        new Thread() {
            public void run() {
                try {
                    if (mSocket != null) {
                        mSocket.close();
                        mSocket = null;
                    }
                    InetSocketAddress socketAddress = new InetSocketAddress(mIP, mPorta);
                    mSocket = SocketFactory.getDefault().createSocket();
                    // Connect timeout of 1000 ms. A timeout throws IOException and leads to the
                    // next attempt.
                    mSocket.connect(socketAddress, 1000);

                    mInputStream = mSocket.getInputStream();
                    mOutputStream = mSocket.getOutputStream();
                    // The reader starts before the request is sent, so the first reply cannot
                    // arrive unread.
                    mThreadSocketLeitura = new ThreadSocketLeitura();
                    mThreadSocketLeitura.start();
                    enviarComando(new Comando(SOLICITAR_INFORMACOES_CENTRAL_COMMAND, (byte) 0));

                } catch (IOException e) {
                    e.printStackTrace();
                    // Retries on this same thread. The next attempt starts yet another thread.
                    iniciarComunicacao();
                }
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The flag is set before closing. The close makes the reader's blocking read throw, and
        // the reader's follow-up call to iniciarComunicacao then returns at once.
        mDestruido = true;
        closeSocket();
    }

    /**
     * Setting the field to null lets onStartCommand treat the service as idle and open a new
     * exchange.
     */
    private void closeSocket() {
        try {
            if (mSocket != null) {
                mSocket.close();
                mSocket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Frame order: the bytes from SuporteNET.getTamanho for the two-byte body, then the sequence
     * byte, then the command byte.
     */
    private void enviarComando(Comando comando) {
        try {
            byte[] sequencia = new byte[1];
            sequencia[0] = comando.sequencia;
            byte[] pedido = new byte[1];
            pedido[0] = comando.pedido;
            byte[] tamanho = SuporteNET.concatenarBytes(sequencia, pedido);
            byte[] tamReal = SuporteNET.getTamanho(tamanho);
            byte[] bytesFinal = SuporteNET.concatenarBytes(tamReal, sequencia);
            bytesFinal = SuporteNET.concatenarBytes(bytesFinal, pedido);

            // The retry task and the reader both act on this field, the last command sent. It and
            // the resend are set before the frame goes out: the answer can reach the reader thread
            // before write returns.
            mComandoAtual = comando;

            // Each send creates a new timer. The retry resends the same Comando, which arms
            // another timer, so a command repeats every 2 s until a packet arrives.
            mTimerRetry = new Timer("DadosCentralRetry");

            mTimerRetry.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Reads the field when the timer fires, so it checks whichever command is
                    // current at that moment.
                    if (!mComandoAtual.recebeuResposta)
                        enviarComando(mComandoAtual);
                }
            }, 2000);

            mOutputStream.write(bytesFinal);
            mOutputStream.flush();
        } catch (IOException e) {
            // A frame that could not be written is not resent.
            mTimerRetry.cancel();
            e.printStackTrace();
        }
    }

    /**
     * Every item parsed from the packet is appended to the accumulated result. The whole buffer is
     * passed, including any unused tail of its 1024 bytes.
     */
    private void trataDadoRecebido(byte[] dadosRecebido) {
        // The service itself is passed to the parser along with the buffer.
        mInformacaoCentral.getDados().addAll(mDadosParse.parseDados(dadosRecebido, this));
    }

    /**
     * The broadcast is limited by setPackage to the app's own package and carries the whole
     * accumulated result.
     */
    private void notificarDadoRecebido() {
        Intent intent = new Intent(TASK_INFORMACAO_CENTRAL);
        intent.setPackage("br.ind.scenario.embrace2");
        intent.putExtra(PARAM_INFORMACAO_CENTRAL, mInformacaoCentral);
        sendBroadcast(intent);
    }

    private void notificarTentativaConexao() {
        Intent intent = new Intent(TASK_INFORMACAO_CENTRAL);
        intent.setPackage("br.ind.scenario.embrace2");
        // Carries the current attempt number, 2 to 4.
        intent.putExtra(PARAM_TENTATIVA_CONEXAO, mTentativaConexao);
        sendBroadcast(intent);
    }

    private void notificarFimTentativaConexao() {
        Intent intent = new Intent(TASK_INFORMACAO_CENTRAL);
        intent.setPackage("br.ind.scenario.embrace2");
        // Sent on the fifth call, so the extra holds 5.
        intent.putExtra(PARAM_FIM_TENTATIVA_CONEXAO, mTentativaConexao);
        sendBroadcast(intent);
    }

    /**
     * Each packet is read whole, by the length in its first two bytes, into a fresh 1024-byte
     * buffer (a larger one when it is longer), so the type sits at index 3 and the sequence at
     * index 2, however the stream splits or joins packets. End of stream throws EOFException.
     */
    private class ThreadSocketLeitura extends Thread {
        public void run() {
            try {
                DataInputStream entrada = new DataInputStream(mInputStream);
                byte[] bytes = new byte[1024];

                // The loop ends when the socket is closed, when a read throws, or when a type-71
                // packet arrives.
                while (!mSocket.isClosed()) {
                    entrada.readFully(bytes, 0, 2);
                    // Big-endian unsigned length of the body after the two header bytes. For
                    // example, bytes 0x01 0x02 give 258.
                    int tamanho = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
                    // Grows the buffer for bodies longer than 1022 bytes. The largest length,
                    // 65535, needs 65537 bytes.
                    if (2 + tamanho > bytes.length)
                        bytes = Arrays.copyOf(bytes, 2 + tamanho);
                    entrada.readFully(bytes, 2, tamanho);
                    // A packet of any type counts as the reply to the last command sent. It stops
                    // the pending resend.
                    mTimerRetry.cancel();
                    mComandoAtual.recebeuResposta = true;

                    byte tipo = bytes[3];

                    if (tipo == RECEBE_INFORMACOES_CENTRAL_COMMAND) {
                        trataDadoRecebido(bytes);

                        // The acknowledgement echoes the received packet's sequence byte, from
                        // index 2.
                        enviarComando(new Comando(ACK_COMMAND, bytes[2]));
                    } else if (tipo == FINALIZA_INFORMACOES_CENTRAL_COMMAND) {
                        finalizouRecebimento = true;
                        notificarDadoRecebido();

                        break;
                    }

                    bytes = new byte[1024];
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Only a completed exchange closes the socket. End of stream or an error reconnects as
            // a new attempt, unless the service was destroyed. Items already collected in
            // mInformacaoCentral are kept across reconnects.
            if (finalizouRecebimento) {
                closeSocket();
            } else {
                iniciarComunicacao();
            }
        }
    }

    /**
     * A command byte and a sequence byte. recebeuResposta is set by the reader and read by the
     * retry timer.
     */
    class Comando {
        byte pedido;
        byte sequencia;
        boolean recebeuResposta;
        Comando(byte pedido, byte sequencia)
        {
            this.pedido = pedido;
            this.sequencia = sequencia;
            recebeuResposta = false;
        }
    }
}
