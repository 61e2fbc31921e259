/*
 * Stand-in for org.videolan.libvlc.IVLCVout: the native LibVLC player cannot run here. The video
 * output keeps its view and callbacks but draws nothing; it reports surface creation when views
 * are attached, surface destruction when they are detached, and (through MediaPlayer) the video
 * size when the stream announces it.
 */
package org.videolan.libvlc;

import android.view.TextureView;

/**
 * The video output of a MediaPlayer.
 */
public interface IVLCVout {

    /**
     * Receives video output changes, on the main thread.
     */
    interface Callback {
        /**
         * The video size: full width and height, visible width and height, and the sample
         * aspect ratio as a fraction.
         */
        void onNewLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight,
                         int sarNum, int sarDen);

        void onSurfacesCreated(IVLCVout vlcVout);

        void onSurfacesDestroyed(IVLCVout vlcVout);

        void onHardwareAccelerationError(IVLCVout vlcVout);
    }

    /** The view the video would be drawn on. */
    void setVideoView(TextureView videoView);

    void addCallback(Callback callback);

    void removeCallback(Callback callback);

    /** Attaches the view; callbacks get onSurfacesCreated. */
    void attachViews();

    /** Detaches the view; callbacks get onSurfacesDestroyed. */
    void detachViews();
}
