package br.ind.scenario.embrace2.camera;

import java.util.ArrayList;

/**
 * The LibVLC options of the camera player: RTP carried inside the RTSP TCP connection, which is
 * the transport the ONVIF stream request asks for, and a short network cache so the live image
 * stays close to real time.
 */
public class VlcOptions {

    /**
     * A new list on each call, ready to hand to LibVLC.
     */
    public ArrayList<String> getDefaultOptions() {
        ArrayList<String> options = new ArrayList<>();
        options.add("--rtsp-tcp");
        options.add("--network-caching=300");
        return options;
    }
}
