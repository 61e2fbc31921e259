/*
 * Queries an ONVIF camera on a worker thread that the constructor starts, picks the highest and
 * lowest resolution media profiles and fetches an RTSP URI for each. Each URI is rebuilt around
 * the local host, and also the external host when one is given, with URL-encoded credentials, then
 * handed to the listener's recebeuDados. If no high-quality URI comes out, run starts itself again
 * on a new thread against the external host. A second failure ends in problemaAoRecuperarDados.
 * The camera field holds the device from the latest attempt.
 */
package br.ind.scenario.embrace2.biblioteca.scenario.onvif;

import android.net.Uri;
import android.util.Log;

import br.ind.scenario.embrace2.biblioteca.scenario.onvif.device.OnvifDevice;
import br.ind.scenario.embrace2.biblioteca.scenario.onvif.model.Profile;

import java.net.ConnectException;
import java.util.List;

public class SOnvifComunicacao implements Runnable {
    private static final String TAG = "SOnvifComunicacao";

    /**
     * Set after the first attempt fails; it picks the external host for the retry and makes the
     * next failure final.
     */
    private boolean mTentouExterno;
    private IListenerRecebeuDados listener;
    private String mHost;
    private final String mHostExterno;
    private String usuario;
    private String senha;
    private OnvifDevice camera;

    public SOnvifComunicacao(String host, String hostExterno, String usuario, String senha, IListenerRecebeuDados listener) {
        this.listener = listener;
        this.mHost = host;
        this.mHostExterno = hostExterno;
        this.usuario = usuario;
        this.senha = senha;

        // run executes on this new thread, so the listener callbacks arrive off the caller's
        // thread.
        new Thread(this, TAG).start();
    }

    @Override
    public void run() {
        camera = null;
        String uriAltaQualidade = null;
        String uriBaixaQualidade = null;
        String uriAltaQualidadeExterna = null;
        String uriBaixaQualidadeExterna = null;

        try{
            String host = mTentouExterno ? mHostExterno : mHost;
            camera = new OnvifDevice(host, this.usuario, this.senha);

            List<Profile> perfis = camera.getMedia().getProfiles();

            // A null list (request failed) or an empty one leaves every URI null, which leads to
            // the retry or failure branch below.
            if (perfis != null && perfis.size() > 0) {
                Profile perfilAltaQualidade = perfis.get(0);
                Profile perfilBaixaQualidade = perfis.get(0);

                // A profile replaces the current pick if either dimension is larger (or smaller),
                // e.g. [1280x720, 640x480, 1920x1080] gives high 1920x1080 and low 640x480.
                for (int i = 0; i < perfis.size(); i++) {
                    Profile perfil = perfis.get(i);

                    if (perfil.getAltura() > perfilAltaQualidade.getAltura() || perfil.getLargura() > perfilAltaQualidade.getLargura())
                        perfilAltaQualidade = perfil;

                    if (perfil.getAltura() < perfilBaixaQualidade.getAltura() || perfil.getLargura() < perfilBaixaQualidade.getLargura())
                        perfilBaixaQualidade = perfil;
                }

                uriAltaQualidade = camera.getMedia().getRTSPStreamUri(perfilAltaQualidade.getToken());
                String uriTemp = uriAltaQualidade;
                uriBaixaQualidade = camera.getMedia().getRTSPStreamUri(perfilBaixaQualidade.getToken());
                // The low URI falls back to the high one when the camera returns none for the low
                // profile.
                String uriBaixaTemp = uriBaixaQualidade != null ? uriBaixaQualidade : uriTemp;

                // The local URIs always use mHost, even when this attempt connected through the
                // external host.
                uriAltaQualidade = aplicarIp(uriTemp, this.mHost);
                uriBaixaQualidade = aplicarIp(uriBaixaTemp, mHost);

                if (this.mHostExterno != null) {
                    uriAltaQualidadeExterna = aplicarIp(uriTemp, this.mHostExterno);
                    uriBaixaQualidadeExterna = aplicarIp(uriBaixaTemp, this.mHostExterno);
                }
            }
        } catch (ConnectException e){
            Log.d(TAG, e.getMessage());
        } catch (Exception e){
            Log.d(TAG, "run: falha ao consultar a camera", e);
        } finally {
            // Runs after success and after caught exceptions, so each attempt ends in one listener
            // call or one retry.
            if (uriBaixaQualidade == null)
                uriBaixaQualidade = uriAltaQualidade;

            if (uriAltaQualidade == null) {
                if (mTentouExterno) {
                    Log.d("Conexao", "run: Nao esta recuperando dados");
                    listener.problemaAoRecuperarDados();
                } else {
                    mTentouExterno = true;
                    // Reuses this Runnable; because mTentouExterno is now true, there is at most
                    // one retry.
                    new Thread(this, TAG).start();
                }
            } else
                listener.recebeuDados(uriAltaQualidade, uriBaixaQualidade, uriAltaQualidadeExterna, uriBaixaQualidadeExterna);
        }
    }

    private String aplicarIp(String url, String host){
        String[] listaDeStringSemHttp = url.split("//");
        String strIpPorta = listaDeStringSemHttp[1];
        String stringRTSP = extrairIP(strIpPorta.split(":"), host);

        return listaDeStringSemHttp[0] + "//" + Uri.encode(this.usuario) + ":" + Uri.encode(this.senha) + "@" + stringRTSP;
    }

    /*
        Junta o host informado (sem a porta dele) com a porta e o caminho da URI rtsp original
     */
    private String extrairIP(String[] portas, String host){
        String[] hostPreParar = host.split(":");
        // Without a port the path after the first '/' is kept, e.g. "h/s" with host "x:80" gives
        // "x/s", dropping the host's port.
        if (portas.length < 2) {
            int barra = portas[0].indexOf('/');
            return hostPreParar[0] + (barra >= 0 ? portas[0].substring(barra) : "");
        }
        // With a port, the host name keeps the camera's port and path, e.g. "554/s".
        return hostPreParar[0] + ":" + portas[1];
    }

    /**
     * Assigned on the worker thread; null until run reaches its first line.
     */
    public OnvifDevice getCamera() {
        return camera;
    }
}
