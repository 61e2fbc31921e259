/*
 * Sends ONVIF media requests through the device's SOAP helper. GetProfiles is parsed into Profile
 * objects holding token, name and resolution. GetStreamUri fetches the URI for one profile token
 * as RTP unicast over RTSP. Request exceptions are logged and turned into null returns.
 */
package br.ind.scenario.embrace2.biblioteca.scenario.onvif.device;

import android.util.Log;

import br.ind.scenario.embrace2.biblioteca.scenario.onvif.model.GetProfiles;
import br.ind.scenario.embrace2.biblioteca.scenario.onvif.model.GetStreamUri;
import br.ind.scenario.embrace2.biblioteca.scenario.onvif.model.Profile;
import br.ind.scenario.embrace2.biblioteca.scenario.onvif.model.StreamSetup;
import br.ind.scenario.embrace2.biblioteca.scenario.onvif.model.StreamType;
import br.ind.scenario.embrace2.biblioteca.scenario.onvif.model.Transport;
import br.ind.scenario.embrace2.biblioteca.scenario.onvif.model.TransportProtocol;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class MediaDevices {
    private static final String TAG = "MediaDevices";
    private SOAP soap;

    MediaDevices(OnvifDevice device) {
        // The SOAP helper is captured once, so the device must already hold it when this is built.
        this.soap = device.getSoap();
    }

    /**
     * Returns null when the request fails, otherwise a list that may be empty; profiles without
     * VideoEncoderConfiguration are skipped.
     */
    public List<Profile> getProfiles() {
        List<Profile> perfis = new ArrayList<>();
        GetProfiles getProfiles = new GetProfiles();

        SoapObject resposta = null;

        try {
            resposta = (SoapObject) this.soap.createSOAPMediaRequest(getProfiles);
        } catch (Exception e){
            Log.e(TAG, e.getMessage());
        }

        if (resposta == null)
            return null;

        // Each top-level child is read as one profile, with the token from its attribute and the
        // name from its Name child.
        for (int i = 0; i < resposta.getPropertyCount(); i++){
            SoapObject temp = (SoapObject)resposta.getProperty(i);

            Profile perfil = new Profile();
            String token = temp.getAttribute("token").toString();
            String nome = temp.getProperty("Name").toString();

            if (temp.hasProperty("VideoEncoderConfiguration")) {
                SoapObject videoEncoder = (SoapObject) temp.getProperty("VideoEncoderConfiguration");

                SoapObject resolucao = (SoapObject) videoEncoder.getProperty("Resolution");
                String largura = resolucao.getProperty("Width").toString();
                String altura = resolucao.getProperty("Height").toString();

                // Non-numeric sizes throw NumberFormatException out of this method;
                // SOnvifComunicacao catches it with its generic handler.
                perfil.setLargura(Integer.valueOf(largura));
                perfil.setAltura(Integer.valueOf(altura));

                perfil.setToken(token);
                perfil.setName(nome);

                perfis.add(perfil);
            }
        }

        return perfis;
    }

    /**
     * Asks for RTP unicast over RTSP, the transport that aplicarIp later rewrites.
     */
    public String getRTSPStreamUri(String profileToken) {
        StreamSetup streamSetup = new StreamSetup();

        streamSetup.setStream(StreamType.RTP_UNICAST.value());
        Transport transport = new Transport();
        transport.setProtocol(TransportProtocol.RTSP.value());
        streamSetup.setTransport(transport);

        return this.getStreamUri(profileToken, streamSetup);
    }

    private String getStreamUri(String profileToken, StreamSetup streamSetup) {
        GetStreamUri streamUri = new GetStreamUri();
        streamUri.setProfileToken(profileToken);
        streamUri.setStreamSetup(streamSetup);

        SoapObject resposta = null;
        try {
            resposta = (SoapObject) this.soap.createSOAPMediaRequest(streamUri);
        } catch (Exception e){
            Log.e(TAG, e.getMessage());
        }

        if (resposta == null)
            return null;

        // The first child of the response is taken as the media URI element, and its first child's
        // text is taken as the URI.
        SoapObject uri = (SoapObject) resposta.getProperty(0);

        return uri.getProperty(0).toString();
    }
}
