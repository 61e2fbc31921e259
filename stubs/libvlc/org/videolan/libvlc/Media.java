/*
 * Stand-in for org.videolan.libvlc.Media: the native LibVLC player cannot run here. A media is
 * only the address to open; MediaPlayer checks that it can be opened (see MediaPlayer).
 */
package org.videolan.libvlc;

import android.net.Uri;

/**
 * A stream address to play.
 */
public class Media {

    private final Uri uri;

    public Media(LibVLC libVLC, Uri uri) {
        this.uri = uri;
    }

    /**
     * Does nothing: this stand-in decodes nothing.
     */
    public void setHWDecoderEnabled(boolean enabled, boolean force) {
    }

    /**
     * Does nothing: the player given this media keeps its own reference.
     */
    public void release() {
    }

    Uri getUri() {
        return uri;
    }
}
