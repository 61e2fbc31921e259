/*
 * Background task that opens a TCP connection to the device, sends a single record command
 * carrying a network name and password, and waits for the device's acknowledgement. doInBackground
 * retries the connection a limited number of times and then polls a completion flag. The receive
 * callback reassembles incoming bytes into length-prefixed frames; when an ACK frame arrives, it
 * answers with its own ACK and sets the flag. The result is true only if that acknowledgement
 * arrives before the timeout runs out and before the connection stops. The framing constants and
 * the frame builder come from ConfigureAccessPointTask.
 */
package br.ind.scenario.embrace2.wifi.task;

import android.os.AsyncTask;

import br.ind.scenario.embrace2.rede.RESPOSTA_EB_WIFI;
import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.rede.TCPNetwork;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import static br.ind.scenario.embrace2.wifi.task.ConfigureAccessPointTask.COMMAND_ACK;
import static br.ind.scenario.embrace2.wifi.task.ConfigureAccessPointTask.COMMAND_RECORD;
import static br.ind.scenario.embrace2.wifi.task.ConfigureAccessPointTask.IP_DEVICE_EMBRACE;
import static br.ind.scenario.embrace2.wifi.task.ConfigureAccessPointTask.MAX_TRY_CONNECT;
import static br.ind.scenario.embrace2.wifi.task.ConfigureAccessPointTask.PACKAGE_SIZE;
import static br.ind.scenario.embrace2.wifi.task.ConfigureAccessPointTask.PORT_DEVICE_EMBRACE;
import static br.ind.scenario.embrace2.wifi.task.ConfigureAccessPointTask.TIME_OUT_CADASTRO;

public class ConfigureAccessPointSimpleTask extends AsyncTask<Void, Void, Boolean> {

    private TCPNetwork mTcpNetwork;
    private final String mSSID;
    private final String mPassword;
    /**
     * Written by the receive callback and read by the polling loop in doInBackground.
     */
    private final AtomicBoolean mFinalizou;
    /**
     * Incremented before each command is framed, so the record command goes out with sequence 1.
     * ACK replies reuse the device's sequence number instead.
     */
    private int mSendSequence;

    public ConfigureAccessPointSimpleTask(String SSID, String password) {
        mSSID = SSID;
        mPassword = password;
        mFinalizou = new AtomicBoolean(false);
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            int tryCount = MAX_TRY_CONNECT;
            while (mTcpNetwork == null && tryCount > 0) { //tenta até MAX_TRY_CONNECT vezes conectar ao dispositivo embrace
                try {
                    // The system properties embrace.wifimodule.host and embrace.wifimodule.port
                    // override the default address. A non-numeric port throws here and counts as
                    // one failed attempt.
                    TCPNetwork network = new TCPNetwork(InetAddress.getByName(System.getProperty("embrace.wifimodule.host", IP_DEVICE_EMBRACE)),
                            Integer.parseInt(System.getProperty("embrace.wifimodule.port", String.valueOf(PORT_DEVICE_EMBRACE))), new TCPNetwork.OnReceiveMessage() {
                        // Keeps bytes across receive calls, because a frame may arrive split
                        // across calls or several frames may arrive together.
                        byte[] buffer = new byte[0];

                        @Override
                        public void receive(byte[] bytes) {
                            try {
                                buffer = SuporteNET.concatenar(buffer, bytes);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            while (buffer.length >= PACKAGE_SIZE) {//buffer contem pelo menos o tamanho da resposta
                                // The leading PACKAGE_SIZE bytes give the length of the rest of
                                // the frame, so adding them back gives the full frame size; a
                                // length field of 5, for example, means a 7-byte frame.
                                int sizePacote = SuporteNET.bytesToInt(buffer, 0, PACKAGE_SIZE) + PACKAGE_SIZE; //tamanho do pacote

                                if (sizePacote > buffer.length) { //buffer não possui o pacote completo
                                    break;
                                }

                                intepretarPacote(Arrays.copyOfRange(buffer, 0, sizePacote));

                                // Drops the consumed frame and loops again, so a second frame in
                                // the same chunk is also handled.
                                buffer = Arrays.copyOfRange(buffer, sizePacote, buffer.length);
                            }
                        }
                    });
                    network.start();
                    // Assigned only after start succeeds, so a failed attempt leaves the field
                    // null and the loop tries again.
                    mTcpNetwork = network;
                } catch (Throwable t) {
                    t.printStackTrace();
                    // Waits 100 ms between attempts. An interruption here escapes to the outer
                    // catch and ends the task with false.
                    Thread.sleep(100);
                    tryCount--;
                }
            }

            if (mTcpNetwork == null) { //não conseguiu abrir o socket
                return false;
            }

            mTcpNetwork.enviarComando(getComandoDeGracavao(mSSID, mPassword));

            // Polls every 100 ms. Starting from 10000 with a >= 0 test, the loop sleeps up to 101
            // times, about 10.1 s, before giving up.
            int tempo = TIME_OUT_CADASTRO;
            //espera aparelho Embrace responder finalizar
            while (!mFinalizou.get() && mTcpNetwork.isRunning() && tempo >= 0) {
                tempo -= 100;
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
        // True only if the ACK flag was set. A timeout or a dropped connection returns false.
        return mFinalizou.get();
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
        // A valid frame needs at least five bytes: two length bytes, then version, sequence and
        // type.
        if (bytes.length < 5) { //não possui o tamanho mínimo de 5 bytes
            return;
        }

        byte sequencia = bytes[3];

        RESPOSTA_EB_WIFI tipo = RESPOSTA_EB_WIFI.getTipoPacote(bytes[4]);
        interpretarAck(tipo, sequencia);
    }

    private void interpretarAck(RESPOSTA_EB_WIFI tipo, int sequencia) {
        if (tipo != RESPOSTA_EB_WIFI.ACK) {
            return;
        }

        // Replies with an ACK that echoes the device's sequence number, and only then sets the
        // completion flag.
        enviarACK(sequencia);

        try {
            // This pause runs before the flag is set, so doInBackground stops the connection no
            // sooner than 500 ms after the ACK reply is sent.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        mFinalizou.set(true);
    }

    /**
     * The payload is 'W', the name length, the name bytes, the password length and the password
     * bytes; for "ab" and "123" that is W 2 a b 3 1 2 3. The strings are encoded in the platform
     * default charset. Each length is cast to one byte, so a 300-byte name would be sent with a
     * length of 44.
     */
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

    private byte[] getComandoACK(int sequencia) throws IOException {
        // ACK frames use version byte 1 and the sequence number received from the device, not this
        // task's own counter.
        return ConfigureAccessPointTask.getComando(new byte[]{COMMAND_ACK}, (byte) 1, sequencia);
    }

    private byte[] getComando(byte[] bytes) throws IOException {
        // Frames with version byte 0, using the next sequence number.
        return ConfigureAccessPointTask.getComando(bytes, (byte) 0, ++mSendSequence);
    }

}
