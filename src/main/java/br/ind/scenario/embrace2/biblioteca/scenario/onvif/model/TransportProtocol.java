package br.ind.scenario.embrace2.biblioteca.scenario.onvif.model;

/**
 * The ONVIF TransportProtocol values. {@link #value()} gives the text sent in tt:Protocol. RTSP
 * means RTP interleaved in the RTSP TCP connection.
 */
public enum TransportProtocol {

    UDP("UDP"),
    TCP("TCP"),
    RTSP("RTSP"),
    HTTP("HTTP");

    private final String value;

    TransportProtocol(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
