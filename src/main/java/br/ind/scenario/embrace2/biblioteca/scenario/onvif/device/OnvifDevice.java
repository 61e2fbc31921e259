package br.ind.scenario.embrace2.biblioteca.scenario.onvif.device;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * An ONVIF camera at "ip:port" (port 80 when none is given). The constructor checks that the
 * address accepts a TCP connection, so an unreachable camera fails here rather than on the first
 * request. SOAP requests go to the ONVIF device service path, http://ip:port/onvif/device_service;
 * a camera that serves its media operations only at another address is not reached.
 */
public class OnvifDevice {

    private static final String CAMINHO_SERVICO = "/onvif/device_service";
    private static final int PORTA_PADRAO = 80;
    private static final int TEMPO_LIMITE_CONEXAO = 5000;

    private final SOAP soap;
    private final MediaDevices media;

    /**
     * @param host     "ip:port" of the camera's ONVIF service
     * @param usuario  user for the WS-Security header; null or empty sends none
     * @param senha    password of the user
     * @throws ConnectException when the address cannot be resolved, has no valid port, or does
     *                          not accept a connection within 5 seconds
     */
    public OnvifDevice(String host, String usuario, String senha) throws ConnectException {
        verificarConexao(host);
        this.soap = new SOAP("http://" + host + CAMINHO_SERVICO, usuario, senha);
        this.media = new MediaDevices(this);
    }

    /**
     * The media service, which shares this device's SOAP instance.
     */
    public MediaDevices getMedia() {
        return media;
    }

    public SOAP getSoap() {
        return soap;
    }

    /**
     * Opens and closes a TCP connection to the host. Every failure, including a name that does
     * not resolve or a port that is not a number, is reported as a ConnectException.
     */
    private static void verificarConexao(String host) throws ConnectException {
        int separador = host.lastIndexOf(':');
        String nome = separador < 0 ? host : host.substring(0, separador);

        try (Socket socket = new Socket()) {
            int porta = separador < 0 ? PORTA_PADRAO : Integer.parseInt(host.substring(separador + 1));
            socket.connect(new InetSocketAddress(nome, porta), TEMPO_LIMITE_CONEXAO);
        } catch (IOException | IllegalArgumentException e) {
            ConnectException erro = new ConnectException("Camera inacessivel em " + host + ": " + e);
            erro.initCause(e);
            throw erro;
        }
    }
}
