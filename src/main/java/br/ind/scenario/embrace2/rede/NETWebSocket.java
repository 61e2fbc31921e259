/*
 * Opens a WebSocket through OkHttp, frames outgoing payloads and splits incoming binary frames
 * into a bounded queue. conectar builds the URL from the user's data, registers this object as
 * listener and waits up to three seconds for the server's connection message. That message stores
 * the connection id that enviarDados writes into every frame, sets mConectado and releases the
 * latch. onMessage fills the queue on OkHttp's thread, and getQtdBytesReceber and getBytes drain
 * it. Closes and failures reach the listener through enviarFalha unless desconectar ran first.
 */
package br.ind.scenario.embrace2.rede;

import android.util.Log;

import br.ind.scenario.embrace2.objetos.SUsuario;
import br.ind.scenario.embrace2.suporte.Suporte;

import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * Classe que implementa o protocolo de comunicação via WebSocket.
 */
public class NETWebSocket extends WebSocketListener implements INETRede {

    // Código de desconexão, também enviado para o servidor.
    private static final int CODIGO_DESCONEXAO = 1000;
    // Mensagem de código de desconexão, também enviada para o servidor.
    private static final String MENSAGEM_DESCONEXAO = "Fim da conexão";
    // Sequencia de envio
    private byte mSequenciaEnvio;
    /**
     * Receive sequence counter, only stored, read and incremented here; as a byte it wraps from
     * 127 to -128, as does mSequenciaEnvio.
     */
    private byte mSequenciaRecebimento;
    private SUsuario mSUsuario;
    private WebSocket mWebSocket;
    // Id de conexão, o servidor quem passa este número.
    private int mIdConexao;
    private IListenerRede mIListenerRede;
    /**
     * Set by desconectar and never cleared in this class: it silences falhaConexao reports and
     * makes any later conectar close its new socket at once.
     */
    private boolean desconectou = false;

    /**
     * Becomes true only on the server's connection message, not in onOpen; cleared by desconectar
     * and enviarFalha.
     */
    private boolean mConectado;
    /**
     * Created anew by each conectar and counted down by the connection message, which ends
     * conectar's wait early.
     */
    private CountDownLatch mCountDownLatch;
    /**
     * Holds up to 100 arrays; created in conectar, so the read methods need conectar to have run
     * first.
     */
    private BlockingQueue<byte[]> mFilaRecebimento;


    NETWebSocket(IListenerRede listener) {
        mIListenerRede = listener;
        mSequenciaRecebimento = 0;
        mSequenciaEnvio= 0;
    }

    @Override
    public void inicarConexao(String ip, int porta, int idTela){
    }

    /**
     * Função que faz a conexão WebSocket.
     *
     * @param SUsuario SUsuario com os dados do usuário que irá conectar.
     */
    @Override
    public void conectar(SUsuario SUsuario) {
        mSUsuario = SUsuario;
        try {
            // The base URL comes from Suporte for this user's database and installation; the path
            // adds user id, email and installation MAC, with the token as query parameter.
            String server = Suporte.recuperarServidorWebSocket(mSUsuario.getBancoDados(),mSUsuario.getInstalacaoAtual().getWsUrl());
            Request request = new Request.Builder()
                    .url(server + mSUsuario.getId() + "/user/" + mSUsuario.getEmail() + "/instalacao/" + mSUsuario.getInstalacaoAtual().getMac() + "?token=" + mSUsuario.getToken())
                    .build();

            OkHttpClient client = new OkHttpClient();
            mFilaRecebimento = new ArrayBlockingQueue<>(100);
            mCountDownLatch = new CountDownLatch(1);
            mWebSocket = client.newWebSocket(request, this);
            // The connection task is already submitted, so shutting down the executor lets it run
            // while rejecting later tasks; the client is not reused.
            client.dispatcher().executorService().shutdown();
            if(desconectou) {
                desconectar();
            }
            // Aguarda o servidor informar o id de conexão
            mCountDownLatch.await(3, TimeUnit.SECONDS);

        } catch (Exception e) {
            e.printStackTrace();
            enviarFalha(String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void setListinerRede(IListenerRede listinerRede) {
        mIListenerRede = listinerRede;
    }

    @Override
    public boolean estaConectado() {
        return mConectado;
    }

    @Override
    public void desconectar() {
        // The flag is set before cancel and close so that the onClosing or onFailure callbacks
        // they may trigger report nothing to the listener.
        desconectou = true;
        mConectado = false;
        if(mWebSocket != null) {
            try {
                mWebSocket.cancel();

            } catch (Exception e){

            }
            mWebSocket.close(CODIGO_DESCONEXAO, MENSAGEM_DESCONEXAO);
        }
    }

    @Override
    public void enviarDados(byte[] bytes) {
        if (mWebSocket != null) {
            // Frame: 4-byte big-endian length of all that follows, command byte, 2-byte connection
            // id, 1-byte email length, email, payload. A 10-byte email and 5-byte payload give
            // 1+2+1+10+5 = 19, so the prefix is 00 00 00 13 and 23 bytes are sent.
            byte[] versao = new byte[]{TIPO_COMANDO_WEBSCOKET.getTipoComandoWebSocket(TIPO_COMANDO_WEBSCOKET.TCC_COMANDO_APP)};
            byte[] id = SuporteNET.valorInteiro2Bytes(mIdConexao);
            byte[] cabecalho = SuporteNET.concatenarBytes(versao, id);

            byte [] email = mSUsuario.getEmail().getBytes();
            // Only the low 8 bits are kept, so a 300-byte email is announced as 44.
            byte [] tamanho_email = SuporteNET.calcularVersao1byte(email.length);
            byte [] cabecalho_email = SuporteNET.concatenarBytes(tamanho_email, email);

            byte [] dados_cabecalho = SuporteNET.concatenarBytes(cabecalho, cabecalho_email);
            byte [] dados_app = SuporteNET.concatenarBytes(dados_cabecalho, bytes);

            byte [] tamanhoDados = SuporteNET.calcularTamanho4Bytes(dados_app);
            byte [] dados = SuporteNET.concatenarBytes(tamanhoDados, dados_app);

            ByteString byteString = ByteString.of(dados, 0, dados.length);
            mWebSocket.send(byteString);

        }
    }

    @Override
    public int getQtdBytesReceber() {
        if(mFilaRecebimento.size() > 0){
            return mFilaRecebimento.peek().length;
        }
        return  0;
    }

    @Override
    public byte[] getBytes(int qtd) {
        // qtd is not used: each call blocks until an array is queued and returns that whole array,
        // or an empty array if interrupted.
        byte [] dados = new byte[0];
        try {
            dados =  mFilaRecebimento.take();
        }catch (InterruptedException e) {
            e.printStackTrace();
        }
        return  dados;
    }

    @Override
    public void habilitarTimeout(int tempo) {

    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        Log.d("Debug", "onOpen ");
        if(mIListenerRede != null){
            mIListenerRede.conectou();
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        Log.d("Debug", "onMessage ");
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {

        byte[] receivedBytes = bytes.toByteArray();
        if (receivedBytes.length < 4) {
            return;
        }
        int tamanhoCorpo = SuporteNET.getNumeroDeBytes(Arrays.copyOfRange(receivedBytes, 0, 4));
        // A prefix with its high bit set reads as negative; that, or a length beyond the received
        // data, drops the frame. Bytes past the stated length are ignored.
        if (tamanhoCorpo < 0 || tamanhoCorpo > receivedBytes.length - 4) {
            Log.e("NETCentral", "Tamanho de pacote inválido WEBSOCKET");
            return;
        }
        byte [] corpo = Arrays.copyOfRange(receivedBytes, 4, tamanhoCorpo + 4);

        byte [] versao =  Arrays.copyOfRange(corpo, 0 , 1);
        byte [] corpo2 = Arrays.copyOfRange(corpo, 1 , corpo.length);

        // The first body byte selects the command; commands without a case here are ignored.
        TIPO_COMANDO_WEBSCOKET comando = TIPO_COMANDO_WEBSCOKET.getTipoComando(versao[0]);
        switch (comando) {
            case TCC_COMANDO_CONEXAO:

                mIdConexao =  SuporteNET.getNumeroDeBytes(corpo2);
                mConectado = true;
                mCountDownLatch.countDown();
                break;
            case TCC_COMANDO_ERRO:
                interpretarErro(corpo2);
                break;
            case TCC_COMANDO_INSTALACAO:

                // Index 2 holds the size of a block to skip; the 3 bytes after it are queued as
                // one array and the rest as a second. With size 5, tamanhoPacket = 5 + 3 = 8, the
                // header is bytes 8 to 10 and the second array starts at 11.
                int pULitmo = 2;
                int pIndexHeaderLidoSize = pULitmo + 1;
                if (corpo2.length < pIndexHeaderLidoSize) {
                    break;
                }
                int tamanhoHeaderSize = SuporteNET.getNumeroDeBytes(Arrays.copyOfRange(corpo2, pULitmo, pIndexHeaderLidoSize));
                int tamanhoPacket = tamanhoHeaderSize + pIndexHeaderLidoSize;
                if (tamanhoPacket + 3 > corpo2.length) {
                    Log.e("NETCentral", "Tamanho de pacote inválido WEBSOCKET");
                    break;
                }
                byte[] header =  Arrays.copyOfRange(corpo2, tamanhoPacket, tamanhoPacket + 3);
                byte[] tamanho_corpo_sok = Arrays.copyOfRange(corpo2, tamanhoPacket + header.length, corpo2.length);
                if(mFilaRecebimento.size() > 90){
                    Log.e("NETCentral", "Fila quase cheia!!!!!!!!!!!!!!!!!!! WEBSOCKET");
                }
                // Header and body enter the queue as a pair, so the packet is dropped unless both
                // fit; readers never see a body without its header, and add cannot throw for lack
                // of space.
                if(mFilaRecebimento.remainingCapacity() < 2){
                    Log.e("NETCentral", "Fila cheia, pacote descartado WEBSOCKET");
                    break;
                }
                mFilaRecebimento.add(header);
                mFilaRecebimento.add(tamanho_corpo_sok);

                break;
        }


    }

    /**
     * Layout: error type byte, length byte, then that many message bytes decoded with the platform
     * charset.
     */
    private void interpretarErro(byte[] dados){

        TIPO_ERRO_WEBSCOKET tipo = TIPO_ERRO_WEBSCOKET.getTipoErro(dados[0]);
        int tamanho = SuporteNET.getNumeroDeBytes(new byte[]{dados[1]});
        String mensagem = new String(Arrays.copyOfRange(dados, 2, tamanho + 2));
        if(mIListenerRede != null){
            mIListenerRede.erroWebSocket(tipo, mensagem);
        }
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        Log.d("Debug", "onClosing ");
        // A close begun by the server reaches the listener as a failure carrying its reason.
        enviarFalha(reason);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        Log.d("Debug", "onClosed ");
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        Log.d("Debug", "onFailure " + t.getMessage());
        enviarFalha("onFailure");
    }

    /**
     * Always marks the connection down, but calls falhaConexao only when the close did not come
     * through desconectar.
     */
    private void enviarFalha(String mensagem){
        mConectado = false;
        if(!desconectou) {
            if (mIListenerRede != null) {
                mIListenerRede.falhaConexao(mensagem);
            }
        }
    }

    @Override
    public byte getSequenciaRecebimento() {
        return mSequenciaRecebimento;
    }

    @Override
    public void setSequenciaRecebimento(byte sequenciaRecebimento) {
        mSequenciaRecebimento = sequenciaRecebimento;
    }

    @Override
    public void somaSequenciaRecebimento() {
        mSequenciaRecebimento ++;
    }

    @Override
    public byte getSequenciaEnvio() {
        return mSequenciaEnvio;
    }

    @Override
    public void setSequenciaEnvio(byte sequenciaEnvio) {
        mSequenciaEnvio = sequenciaEnvio;
    }

    @Override
    public void somaSequenciaEnvio() {
        mSequenciaEnvio ++;
    }


}
