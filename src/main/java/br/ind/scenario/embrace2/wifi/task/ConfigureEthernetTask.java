/*
 * Configures a device's network settings over UDP and reports whether it acknowledged them. The
 * background loop resends a packet with the MAC, IP, netmask and gateway to one address every 500
 * ms for up to 30 s. The UDP callback watches for a reply from that same address, and the two
 * share the outcome through an atomic flag. Any exception is printed, and the flag's value at that
 * point is returned.
 */
package br.ind.scenario.embrace2.wifi.task;

import android.os.AsyncTask;

import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.rede.UDPNetwork;
import br.ind.scenario.embrace2.suporte.Suporte;
import br.ind.scenario.embrace2.wifi.model.WifiDeviceConfigurarion;

import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicBoolean;

public class ConfigureEthernetTask extends AsyncTask<Void, Void, Boolean>
{
    private final static int PORT = 25205;
    private final static int TIME_OUT_TO_RECEIVE = 30 * 1000; // 30 seg
    /**
     * Written by the UDP callback and read by the send loop on the background thread, hence
     * atomic.
     */
    private final AtomicBoolean mResult = new AtomicBoolean(false);

    private final InetAddress mIpToSend;
    private final WifiDeviceConfigurarion mWifiDeviceConfigurarion;

    public ConfigureEthernetTask (final InetAddress ipToSend, final WifiDeviceConfigurarion wifiDeviceConfigurarion)
    {
        super();
        mIpToSend = ipToSend;
        mWifiDeviceConfigurarion = wifiDeviceConfigurarion;
    }

    @Override
    protected Boolean doInBackground(Void... voids)
    {
        try
        {
            final UDPNetwork udpNetwork = new UDPNetwork(PORT, false, (data, senderIP, rec) ->
            {
                // Replies from any other host are ignored. Any reply from the target stops the
                // receiver, but only one whose third byte is 0x04 sets the result.
                if (!mIpToSend.equals(senderIP))
                    return;

                if (data.length >= 3 && data[2] == 0x04)
                {
                    mResult.set(true);
                }
                rec.stop();
            });

            udpNetwork.start();
            try
            {
                int timeout = TIME_OUT_TO_RECEIVE;
                // 30000 ms in 500 ms steps gives at most 60 sends.
                while (!mResult.get() && timeout > 0)
                {
                    enviarComando(udpNetwork, mWifiDeviceConfigurarion);
                    Thread.sleep(500);

                    timeout -= 500;
                }
            }
            finally
            {
                // Stops the receiver even when a send throws.
                udpNetwork.stop();
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }

        return mResult.get();
    }

    private void enviarComando(UDPNetwork udpNetwork, WifiDeviceConfigurarion configurarion) throws IOException
    {
        // A missing field sends nothing, but the loop keeps calling, so the task ends false after
        // the full timeout.
        if (configurarion.getMac() == null) return;
        if (configurarion.getIp() == null) return;
        if (configurarion.getNetmask() == null) return;
        if (configurarion.getGateway() == null) return;

        final byte mac[] = Suporte.getMacBytes(configurarion.getMac());
        if (mac.length < 6) return;

        final byte ip[] = Suporte.getIpBytes(configurarion.getIp());
        if (ip.length < 4) return;

        final byte netmask[] = Suporte.getIpBytes(configurarion.getNetmask());
        if (netmask.length < 4) return;

        final byte gateway[] = Suporte.getIpBytes(configurarion.getGateway());
        if (gateway.length < 4) return;

        final byte portOut[] = SuporteNET.intToByte(50000, 2);

        // With a 6-byte MAC and 4-byte addresses, the body is 1+6+4+4+4+2 = 21 bytes, which the
        // next lines prefix with a 2-byte length.
        byte data[] = SuporteNET.concatenar(new byte[]{0x02}, mac, ip, netmask, gateway, portOut);
        byte dataLenght[] = SuporteNET.intToByte(data.length, 2);

        data = SuporteNET.concatenar(dataLenght, data);
        udpNetwork.enviarComando(new UDPNetwork.Command(data, mIpToSend));
    }
}
