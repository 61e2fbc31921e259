/*
 * Background task that talks to the device over TCP in two phases; it also owns the frame format
 * that ConfigureAccessPointSimpleTask reuses. doInBackground connects with retries, requests
 * device information and waits up to TIME_OUT_INFO for the reply. After that it keeps the
 * connection open, and the listener receives the list of visible networks as those frames arrive.
 * A caller ends this phase by calling configurar(), which sends the network name and password and
 * starts the TIME_OUT_CADASTRO countdown, or by calling abortar(). Incoming frames are reassembled
 * from the stream and dispatched by type: ACK finishes the task, VARREDURA carries the device
 * information and LISTA_SSID carries access points.
 */
package br.ind.scenario.embrace2.wifi.task;

import android.os.AsyncTask;

import br.ind.scenario.embrace2.objetos.DISPOSITIVOWIFI;
import br.ind.scenario.embrace2.objetos.SDispositivoWifi;
import br.ind.scenario.embrace2.rede.RESPOSTA_EB_WIFI;
import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.rede.TCPNetwork;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.wifi.model.AccessPoint;
import br.ind.scenario.embrace2.wifi.model.SIGNAL;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class ConfigureAccessPointTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Default device address and port. System properties in doInBackground can override both.
     */
    static final String IP_DEVICE_EMBRACE = "192.168.4.1";
    static final int PORT_DEVICE_EMBRACE = 50000;
    /**
     * Number of length bytes at the head of every frame.
     */
    static final int PACKAGE_SIZE = 2;
    static final int MAX_TRY_CONNECT = 5;
    static final byte COMMAND_RECORD = 'W';
    static final byte COMMAND_ACK = 1;
    static final byte COMMAND_REQUEST_INFO = 0x0D;
    /**
     * Milliseconds to wait for the information reply, and for the record acknowledgement after
     * configurar.
     */
    static final int TIME_OUT_INFO = 5000;
    static final int TIME_OUT_CADASTRO = 10000;

    private final EmbraceDeviceCommunicationListener mEmbraceDeviceCommunicationListener;
    private TCPNetwork mTcpNetwork;
    private final String mSSID;
    private final String mPassword;
    private final AtomicBoolean mFinalizou;
    /**
     * Set by abortar. It ends the final wait loop and makes the result false.
     */
    private final AtomicBoolean mAbortou;
    private final AtomicBoolean mRecebeuInfo;
    /**
     * Its countdown runs only once configurar sets isOn; until then the final wait has no time
     * limit.
     */
    private final WaitTimer mWaitTimer;
    private int mSendSequence;
    /**
     * Set in onPostExecute, so it becomes true only after the result has been delivered, and it
     * stays false if the task is cancelled, because AsyncTask then skips onPostExecute.
     */
    private boolean mExecuted;

    public ConfigureAccessPointTask(EmbraceDeviceCommunicationListener listener, String SSID, String password) {
        mEmbraceDeviceCommunicationListener = listener;
        mSSID = SSID;
        mPassword = password;
        mFinalizou = new AtomicBoolean(false);
        mAbortou = new AtomicBoolean(false);
        mRecebeuInfo = new AtomicBoolean(false);
        mWaitTimer = new WaitTimer();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            int tryCount = MAX_TRY_CONNECT;
            while (mTcpNetwork == null && tryCount > 0) { //tenta até MAX_TRY_CONNECT vezes conectar ao dispositivo embrace
                try {
                    // The system properties embrace.wifimodule.host and embrace.wifimodule.port
                    // override the defaults. A non-numeric port throws and counts as one failed
                    // attempt.
                    TCPNetwork network = new TCPNetwork(InetAddress.getByName(System.getProperty("embrace.wifimodule.host", IP_DEVICE_EMBRACE)),
                            Integer.parseInt(System.getProperty("embrace.wifimodule.port", String.valueOf(PORT_DEVICE_EMBRACE))), new TCPNetwork.OnReceiveMessage() {
                        byte[] buffer = new byte[0];

                        @Override
                        public void receive(byte[] bytes) {
                            try {
                                buffer = SuporteNET.concatenar(buffer, bytes);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            while (buffer.length >= PACKAGE_SIZE) {//buffer contem pelo menos o tamanho da resposta
                                // The length field counts the bytes after itself; adding
                                // PACKAGE_SIZE gives the full frame size, so a length of 5 means a
                                // 7-byte frame.
                                int sizePacote = SuporteNET.bytesToInt(buffer, 0, PACKAGE_SIZE) + PACKAGE_SIZE; //tamanho do pacote

                                if (sizePacote > buffer.length) { //buffer não possui o pacote completo
                                    break;
                                }

                                intepretarPacote(Arrays.copyOfRange(buffer, 0, sizePacote));

                                // Removes the handled frame and loops, so several frames in one
                                // chunk are all processed.
                                buffer = Arrays.copyOfRange(buffer, sizePacote, buffer.length);
                            }
                        }
                    });
                    network.start();
                    // Assigned only after start succeeds, so a failed start leaves the field null
                    // and triggers another attempt.
                    mTcpNetwork = network;
                } catch (Throwable t) {
                    t.printStackTrace();
                    // An interruption during this pause escapes to the outer catch and ends the
                    // task with false.
                    Thread.sleep(100);
                    tryCount--;
                }
            }

            if (mTcpNetwork == null) { //não conseguiu abrir o socket
                return false;
            }

            mTcpNetwork.enviarComando(getComandoParaSolicitarInformacoes()); //solicita as informações como MAC, versão e tipo.

            int timeout = TIME_OUT_INFO;
            // The timeout goes from 5000 to 0 in steps of 100, so there are at most 50 sleeps.
            while (!mRecebeuInfo.get() && timeout > 0) { //limita o teempo máximo para receber as informações em 5 seg
                timeout -= 100;
                Thread.sleep(100);
            }

            if (!mRecebeuInfo.get()) { //Não recebeu informações
                mTcpNetwork.stop();
                return false;
            }

            //espera aparelho Embrace responder finalizar
            while (!mFinalizou.get() && !mAbortou.get() && mTcpNetwork.isRunning()) {
                // Counts down only after configurar. From 10000 the timer reaches 0 after 100
                // passes and the loop breaks, but the result is still true unless abortar was
                // called.
                if (mWaitTimer.isOn) {
                    mWaitTimer.timeOut -= 100;
                    if (mWaitTimer.timeOut <= 0) { //limita o teempo máximo para finalizar o cadastro em 10 seg
                        break;
                    }
                }
                Thread.sleep(100);
            }

            mTcpNetwork.stop();
        } catch (Throwable t) {
            t.printStackTrace();
            if (mTcpNetwork != null) {
                try {
                    mTcpNetwork.stop();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
        // Only an abort makes the result false at this point. Completion, a timeout and a dropped
        // connection all return true.
        return !mAbortou.get();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        mExecuted = true;
    }

    public boolean isExecuted() {
        return mExecuted;
    }

    /**
     * Sends the record frame if a connection exists, then starts the countdown; the countdown
     * starts even with no connection. If the send throws, the exception propagates before the
     * countdown is switched on.
     */
    public void configurar() throws IOException {
        if (mTcpNetwork != null) {
            mTcpNetwork.enviarComando(getComandoDeGracavao(mSSID, mPassword));
        }
        mWaitTimer.isOn = true;
    }

    public void abortar() {
        mAbortou.set(true);
    }

    private void enviarACK(int sequencia) {
        if (mTcpNetwork == null) {
            return;
        }
        try {
            mTcpNetwork.enviarComando(getComandoACK(sequencia));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void intepretarPacote(byte[] bytes) { //interpreta o pacote
        if (bytes.length < 5) { //não possui o tamanho mínimo de 5 bytes
            return;
        }

        // Read as unsigned 0 to 255. A value of 2 means that each entry in a network list carries
        // a signal byte.
        int versao = bytes[2] & 0xff; //byte de versão
        byte sequencia = bytes[3];

        // Payload after the 5-byte header. Its last byte is the checksum.
        byte[] dados = Arrays.copyOfRange(bytes, 5, bytes.length);

        RESPOSTA_EB_WIFI tipo = RESPOSTA_EB_WIFI.getTipoPacote(bytes[4]);
        // Each interpreter checks the frame type itself, so at most one of them acts on a given
        // frame.
        interpretarAck(tipo, sequencia);
        interpretarInformacoes(tipo, dados);
        interpretarListaSSID(tipo, dados, sequencia, versao);
    }

    private void interpretarAck(RESPOSTA_EB_WIFI tipo, int sequencia) {
        if (tipo != RESPOSTA_EB_WIFI.ACK) {
            return;
        }

        // Echoes the device's sequence number before the completion flag is set.
        enviarACK(sequencia);

        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        mFinalizou.set(true);
    }

    private void interpretarInformacoes(RESPOSTA_EB_WIFI tipo, byte[] dados) {

        if (tipo != RESPOSTA_EB_WIFI.VARREDURA) {
            return;
        }

        // Fixed layout: the MAC is at payload bytes 0 to 5, the version at bytes 10 to 13 and the
        // device type at byte 15. A payload shorter than 16 bytes makes the dados[15] read throw.
        byte[] bMac = Arrays.copyOfRange(dados, 0, 6);
        byte[] bVersao = Arrays.copyOfRange(dados, 10, 14);
        byte bTipo = dados[15];

        String mac = Suporte.getMac(bMac);
        String versao = getVersion(bVersao);
        DISPOSITIVOWIFI DISPOSITIVOWIFI = br.ind.scenario.embrace2.objetos.DISPOSITIVOWIFI.Companion.getTipoDispositivo(bTipo);

        // The flag is set before the listener is called, so the information wait in doInBackground
        // can end while the listener is still running.
        mRecebeuInfo.set(true);
        mEmbraceDeviceCommunicationListener.recebeuInformacoes(new SDispositivoWifi(versao, mac, DISPOSITIVOWIFI));
    }

    private void interpretarListaSSID(RESPOSTA_EB_WIFI tipo, byte[] dados, int sequencia, int versao) {

        if (tipo != RESPOSTA_EB_WIFI.LISTA_SSID) {
            return;
        }

        // The ACK is sent before any entry is parsed, echoing the device's sequence number.
        enviarACK(sequencia);

        boolean listaComPotencia = versao == 2;

        // Entries start at payload offset 2. The last payload byte is the checksum, so parsing
        // stops before it.
        int index = 2;
        while (index < dados.length - 1) {

            // Example with version 2 and payload [x, y, 3, 'a', 'b', 'c', 70, cs]. At index 2 the
            // length is 3, and 2+3+1 = 6 is less than 7, so the entry is read: the name is "abc"
            // and the signal is -70. The index is then 7 and the loop ends.
            int tamanhoSSID = 0xff & dados[index];

            // Stops when the next entry, including its signal byte, would reach the checksum
            // byte.
            if (index + tamanhoSSID + (listaComPotencia ? 1 : 0) >= dados.length - 1) {
                break;
            }
            index++;

            byte[] ssidBytes = Arrays.copyOfRange(dados, index, index += tamanhoSSID);
            // ISO-8859-1 maps every byte to exactly one char, so any byte sequence decodes.
            String SSID = new String(ssidBytes, StandardCharsets.ISO_8859_1);

            // Lists from any version other than 2 carry no signal, so their entries get INVALID.
            SIGNAL SIGNAL = br.ind.scenario.embrace2.wifi.model.SIGNAL.INVALID;
            if (listaComPotencia) {
                // The byte holds the magnitude of a negative strength, so it is negated before
                // being mapped to a level.
                int sig = (0xff & dados[index++]) * -1;
                SIGNAL = br.ind.scenario.embrace2.wifi.model.SIGNAL.getSignal(sig);
            }

            mEmbraceDeviceCommunicationListener.recebeuAP(new AccessPoint(SSID, SIGNAL));
        }

        // Called once for each LISTA_SSID frame, even one that holds no entries.
        mEmbraceDeviceCommunicationListener.finalizouRecebimentoDeInformacoes();
    }

    private byte[] getComandoACK(int sequencia) throws IOException {
        return ConfigureAccessPointTask.getComando(new byte[]{COMMAND_ACK}, (byte) 1, sequencia);
    }

    private byte[] getComandoParaSolicitarInformacoes() throws IOException {
        // Information requests use version byte 2 and the next sequence number.
        return getComando(new byte[]{COMMAND_REQUEST_INFO}, (byte) 2, ++mSendSequence);
    }

    private byte[] getComandoDeGracavao(String SID, String senha) throws IOException {
        byte[] bSSID = SID.getBytes();
        byte[] bSenha = senha.getBytes();

        return getComando(SuporteNET.concatenar(
                new byte[] {COMMAND_RECORD},
                new byte[] {(byte) bSSID.length},
                bSSID,
                new byte[] {(byte) bSenha.length},
                bSenha));
    }

    private byte[] getComando(byte[] bytes) throws IOException {
        return getComando(bytes, (byte) 0, ++mSendSequence);
    }

    /**
     * Builds the frame as a 2-byte length, version, sequence, data and checksum. The length counts
     * everything after itself. The checksum is the byte sum of all bytes before it, computed with
     * a 0 in its own slot. For data 0x0D, version 2 and sequence 1, the middle bytes are 02 01 0D
     * 00, the length is 00 04, and the sum is 4+2+1+13 = 20, giving the frame 00 04 02 01 0D 14.
     * Only the low 8 bits of the sequence are kept.
     */
    public static byte[] getComando(byte[] bytes, byte versao, int sequencia) throws IOException {
        byte[] middleBytes = SuporteNET.concatenar(
                new byte[] {versao, (byte) sequencia}, //2 bytes de controle
                bytes, //dados
                new byte[] {0}); //byte de checksum 0
        //adiciona o tamanho na frente
        byte[] result = SuporteNET.concatenar(
                calcularTamanhoDoComando(middleBytes),
                middleBytes
        );
        //calcula o checksum
        byte validacao = calcularCheckSum(result);

        result[result.length - 1] = validacao; //atualiza o byte de checksum

        return result;
    }

    /**
     * 16-bit length, high byte first; 300 gives 0x01 0x2C. Lengths above 65535 lose their high
     * bits.
     */
    private static byte[] calcularTamanhoDoComando(byte[] bytes) {
        byte[] comando = new byte[2];
        int tamanho = bytes.length;

        comando[0] = (byte) ((tamanho >> 8) & 0xff); //divide em 2
        comando[1] = (byte) (tamanho & 0xff);

        return comando;
    }

    /**
     * Byte addition wraps at 256, so the result is the low 8 bits of the sum of all bytes.
     */
    private static byte calcularCheckSum(byte[] bytes) {
        byte validacao = 0;

        for (byte data : bytes) {
            validacao += data; //soma todos os bytes.
        }

        return validacao;
    }

    private String getVersion(byte[] bytes) {
        StringBuilder versao = new StringBuilder();

        for (byte data : bytes) {
            versao.append(String.format(Locale.getDefault(), "%d", data));
            versao.append(".");
        }

        versao.setLength(versao.length() - 1);
        return versao.toString();
    }

    /**
     * Invoked from the receive handler once per information reply, once per listed network and
     * once at the end of each list.
     */
    public interface EmbraceDeviceCommunicationListener {
        void recebeuInformacoes(SDispositivoWifi informacoes);
        void recebeuAP(AccessPoint accessPoint);
        void finalizouRecebimentoDeInformacoes();
    }

    /**
     * Countdown for the record phase: configurar sets isOn, and the doInBackground loop decrements
     * timeOut.
     */
    private static class WaitTimer {
        public boolean isOn;
        public int timeOut = TIME_OUT_CADASTRO;
    }

}
