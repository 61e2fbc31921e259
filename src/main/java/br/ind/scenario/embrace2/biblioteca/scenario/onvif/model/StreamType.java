package br.ind.scenario.embrace2.biblioteca.scenario.onvif.model;

/**
 * The ONVIF StreamType values: how the stream is delivered. {@link #value()} gives the text sent
 * in tt:Stream.
 */
public enum StreamType {

    RTP_UNICAST("RTP-Unicast"),
    RTP_MULTICAST("RTP-Multicast");

    private final String value;

    StreamType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
