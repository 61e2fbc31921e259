/*
 * Looks for one device by MAC address, sending a 3-byte scan command over UDP and parsing the
 * replies. The first phase retries creating and starting a receiver every 100 ms for up to 10 s,
 * and returns null if none starts. The second phase resends the scan every 500 ms for up to 30 s,
 * until the callback has stored a pair whose flag is true. The callback shares its result with
 * this loop through an atomic reference. A reply counts as accepted only when its sender matches
 * the awaited IP, if one was given.
 */
package br.ind.scenario.embrace2.wifi.task;

import android.os.AsyncTask;
import android.util.Pair;

import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.rede.UDPNetwork;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.wifi.model.DeviceEmbrace;
import br.ind.scenario.embrace2.wifi.model.SIGNAL;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

public class SearchEmbraceDeviceTask extends AsyncTask<Void, Void, Pair<Boolean, DeviceEmbrace>>
{
    private final static int SCAN_PORT = 25205;
    private final static byte SCAN_COMMAND[] = new byte[]{0x00, 0x01, 0x01};

    private final static int TIME_OUT_TO_CONNECT = 10 * 1000; // 10 seg
    private final static int TIME_OUT_TO_RECEIVE = 30 * 1000; // 30 seg

    private final static int MAC_BYTE_POSITION = 3;
    private final static int MAC_BYTE_QUANTIDADE = 6;

    private final static int SIGNAL_BYTE_POSITION = 26;
    private final static int SIGNAL_BYTE_QUANTIDADE = 2;

    private final AtomicReference<Pair<Boolean, DeviceEmbrace>> mResult = new AtomicReference<>(null);

    private final String mMac;
    private final String mIpToSend;
    private final String mIpToWait;

    public SearchEmbraceDeviceTask (final String mac, final String ipToSend, final String ipToWait)
    {
        super();
        mMac = mac;
        mIpToSend = ipToSend;
        mIpToWait = ipToWait;
    }

    @Override
    protected Pair<Boolean, DeviceEmbrace> doInBackground(Void... voids)
    {
        UDPNetwork receiver = null;
        try
        {
            int timeout = TIME_OUT_TO_CONNECT;
            while (receiver == null && timeout > 0)
            {
                try
                {
                    // The second argument is true when the send and wait addresses differ.
                    final UDPNetwork newReceiver = new UDPNetwork(SCAN_PORT, (mIpToSend.equals(mIpToWait)) == false, (data, senderIP, rec) ->
                    {
                        final int macPositionStart = MAC_BYTE_POSITION;
                        // Replies shorter than 9 bytes cannot hold the MAC at bytes 3 to 8 and are
                        // skipped.
                        if (data.length < macPositionStart + MAC_BYTE_QUANTIDADE) return;

                        final String macRetornado = Suporte.getMac(Arrays.copyOfRange(data, macPositionStart, macPositionStart + MAC_BYTE_QUANTIDADE));
                        if (!macRetornado.equals(mMac)) return;

                        final DeviceEmbrace deviceEmbrace = new DeviceEmbrace(senderIP, SIGNAL.INVALID);

                        if (data.length >= SIGNAL_BYTE_POSITION + SIGNAL_BYTE_QUANTIDADE)
                        {
                            final byte signalByte[] = Arrays.copyOfRange(data, SIGNAL_BYTE_POSITION, SIGNAL_BYTE_POSITION + SIGNAL_BYTE_QUANTIDADE);
                            int signalInt = SuporteNET.bytesToInt(signalByte, 0, 2);
                            // The raw value is negated before lookup, so a raw 60 maps through
                            // -60.
                            deviceEmbrace.setSIGNAL(SIGNAL.getSignal(signalInt * -1));
                        }

                        boolean accepted = true;
                        if (mIpToWait != null)
                        {
                            // Compared as dotted text. A reply from another address is still
                            // stored, with false, and the search continues.
                            accepted = mIpToWait.equals(deviceEmbrace.getIp().getHostAddress());
                        }

                        mResult.set(new Pair<>(accepted, deviceEmbrace));
                        if (accepted) rec.stop();
                    });

                    newReceiver.start();
                    receiver = newReceiver;
                }
                catch (Throwable ignore)
                {
                    ignore.printStackTrace();
                    // 10000 ms in 100 ms steps allows about 100 start attempts.
                    Thread.sleep(100);
                    timeout -= 100;
                }
            }

            if (receiver == null)
            {
                return null;
            }
            timeout = TIME_OUT_TO_RECEIVE;

            // Sleeps before each send, so the first scan leaves after 500 ms, with at most 60
            // sends.
            while ((mResult.get() == null || !mResult.get().first) && timeout > 0)
            {
                Thread.sleep(500);

                timeout -= 500;

                // Envia a requisicao para buscar os equipamentos
                receiver.enviarComando(new UDPNetwork.Command(SCAN_COMMAND, InetAddress.getByName(mIpToSend)));
            }

            receiver.stop();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            // Also stops the receiver if the loop throws.
            if (receiver != null)
            {
                receiver.stop();
            }
        }

        // Returns null if no matching MAC replied, or a false pair if only other addresses did.
        return mResult.get();
    }
}
