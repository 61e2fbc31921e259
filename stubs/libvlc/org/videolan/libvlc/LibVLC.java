/*
 * Stand-in for org.videolan.libvlc.LibVLC: the native LibVLC player cannot run here. This
 * instance only exists to be handed to Media and MediaPlayer; nothing is decoded, so the options
 * are accepted and not used, and there is nothing to free on release.
 */
package org.videolan.libvlc;

import java.util.ArrayList;

/**
 * The player library instance.
 */
public class LibVLC {

    /**
     * @param options command-line style options; not used by this stand-in
     */
    public LibVLC(ArrayList<String> options) {
    }

    /**
     * Does nothing: no native resources are held.
     */
    public void release() {
    }
}
