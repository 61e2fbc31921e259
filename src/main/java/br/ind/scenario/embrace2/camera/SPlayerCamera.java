/*
 * Plays a stream URL into this TextureView through libVLC and reports its state to an
 * IListenerPlayerCamera. setSource stores the URL and builds a player at once if the surface
 * already exists; otherwise onSurfaceTextureAvailable builds it later from the stored value.
 * createPlayer first tears down any previous LibVLC and MediaPlayer through releasePlayer, wires a
 * fresh PlayerListener and starts playback on a background thread. A Playing event reports
 * cameraConectada; a stop, end or error releases the player and reports problemaConexao(true), and
 * libVLC layout changes pass the visible size to ajustarTamanho.
 */
package br.ind.scenario.embrace2.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.TextureView;

import br.ind.scenario.embrace2.componentes.IListenerPlayerCamera;

import java.lang.ref.WeakReference;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

public class SPlayerCamera extends PlayerCamera implements IVLCVout.Callback {

    /**
     * libvlc and mediaPlayer are set together in createPlayer and nulled together in
     * releasePlayer, which returns early when libvlc is null.
     */
    private LibVLC libvlc;
    private MediaPlayer mediaPlayer;
    /**
     * Last URL given to setSource, kept so a player can still be built once the surface becomes
     * available.
     */
    private String mSource;
    /**
     * Replaced with a new instance for each player, and onEvent ignores any listener that is no
     * longer this field.
     */
    private MediaPlayer.EventListener playerListener = new PlayerListener(this);

    private IListenerPlayerCamera mIListenerPlayerCamera;

    public SPlayerCamera(Context context) {
        super(context);
    }

    public SPlayerCamera(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor sets the listener and the surface callback; with the other two the
     * listener stays null and every report to it is skipped.
     */
    public SPlayerCamera(Context context, IListenerPlayerCamera iListenerPlayerCamera) {
        super(context);
        this.mIListenerPlayerCamera = iListenerPlayerCamera;
        setKeepScreenOn(true);

        setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The surface can appear before or after setSource; this branch covers setSource
                // having run first.
                if (mSource != null) {
                    createPlayer(mSource);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning false means the view does not release the SurfaceTexture itself, which
                // under the Android contract leaves that to the client.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    private void createPlayer(String urlCamera) {

        // A null URL returns before touching the current player, so a stream already running keeps
        // playing.
        if (urlCamera == null) {
            return;
        }

        final Uri uri = Uri.parse(urlCamera);

        try {
            // Releasing first keeps at most one LibVLC and MediaPlayer pair alive, so a second
            // setSource replaces the stream instead of adding another player.
            releasePlayer();

            libvlc = new LibVLC(new VlcOptions().getDefaultOptions());

            mediaPlayer = new MediaPlayer(libvlc);
            // A new listener per player lets the identity check in onEvent drop late events from
            // the player just released.
            playerListener = new PlayerListener(this);
            mediaPlayer.setEventListener(playerListener);

            // Zero audio and subtitle delay with volume 0, so the stream plays muted.
            mediaPlayer.setAudioDelay(0);
            mediaPlayer.setSpuDelay(0);
            mediaPlayer.setVolume(0);

            // The output is bound to this view and this object registered as callback before
            // attachViews, so onNewLayout can report the first layout.
            final IVLCVout vlcVout = mediaPlayer.getVLCVout();
            vlcVout.setVideoView(this);
            vlcVout.addCallback(this);
            vlcVout.attachViews();
        } catch (Exception e) {
            e.printStackTrace();
            // Releasing here leaves mediaPlayer null, so the finally block below skips starting
            // playback.
            releasePlayer();
        } finally {

            // Attaches and starts the media only when setup produced a player.
            if (mediaPlayer != null) {
                final Media media = new Media(libvlc, uri);
                // Both flags false make libVLC decode this media in software.
                media.setHWDecoderEnabled(false, false);
                mediaPlayer.setMedia(media);
                // The player holds its own reference to the media once set, so the local one is
                // released here.
                media.release();
                // play runs on its own thread, so the caller returns without waiting for it to start;
                // a player released before the thread runs is not played.
                final MediaPlayer player = mediaPlayer;
                new Thread(() -> {
                    synchronized (SPlayerCamera.this) {
                        if (player == mediaPlayer) player.play();
                    }
                }).start();
            }
        }

    }

    /**
     * Shares the lock with the play thread, so a release and the player == mediaPlayer check never
     * interleave: either the release finishes first and the thread finds a different or null
     * player, or the release waits until play has been called.
     */
    private synchronized void releasePlayer() {
        if (libvlc == null)
            return;

        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();

                // A track id of -1 turns video off before the views are detached.
                mediaPlayer.setVideoTrack(-1);

                final IVLCVout vlcVout = mediaPlayer.getVLCVout();
                vlcVout.removeCallback(this);
                vlcVout.detachViews();
                mediaPlayer.release();
            }

            if (libvlc != null) {
                libvlc.release();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both fields are nulled even when a release call threw, so later calls see no player.
        libvlc = null;
        mediaPlayer = null;
    }

    @Override
    public void setSource(String source) {
        // The URL is kept even when the surface is not ready yet, so onSurfaceTextureAvailable can
        // use it.
        mSource = source;

        if (isAvailable()) {
            createPlayer(source);
        }
    }

    @Override
    public void pararStream() {
        // mSource is left set, so a later onSurfaceTextureAvailable builds the player again from
        // it.
        releasePlayer();
    }


    private class PlayerListener implements MediaPlayer.EventListener {

        /**
         * Held weakly so a pending event does not keep the view alive.
         */
        private WeakReference<SPlayerCamera> mOwner;

        PlayerListener(SPlayerCamera owner) {
            mOwner = new WeakReference<SPlayerCamera>(owner);
        }

        @Override
        public void onEvent(MediaPlayer.Event event) {
            SPlayerCamera player = mOwner.get();
            // Example: after a second createPlayer swaps listener A for B, a Stopped event that
            // still reaches A returns here instead of releasing the new player.
            if (player == null || player.playerListener != this) {
                return;
            }

            switch (event.type) {
                case MediaPlayer.Event.Opening:
                    break;
                case MediaPlayer.Event.Playing:
                    player.cameraConectada();
                    break;
                case MediaPlayer.Event.Paused:
                    break;
                // Stopped, EndReached and EncounteredError each release the player and report
                // problemaConexao(true); nothing here restarts the stream.
                case MediaPlayer.Event.Stopped:
                    player.releasePlayer();
                    player.problemaConexao();
                    break;
                case MediaPlayer.Event.EndReached:
                    player.releasePlayer();
                    player.problemaConexao();
                    break;
                case MediaPlayer.Event.EncounteredError:
                    player.releasePlayer();
                    player.problemaConexao();
                    break;
                case MediaPlayer.Event.TimeChanged:
                    break;
                case MediaPlayer.Event.PositionChanged:
                    break;
                case MediaPlayer.Event.SeekableChanged:
                    break;
                case MediaPlayer.Event.PausableChanged:
                    break;
                case MediaPlayer.Event.Vout:
                    break;
                case MediaPlayer.Event.ESAdded:
                    break;
                case MediaPlayer.Event.ESDeleted:
                    break;
            }
        }

        /**
         * Maps an event type code to its name; a code not listed returns "Não tem".
         */
        private String getTypeToString(int value) {

            switch (value) {
                case MediaPlayer.Event.Opening:
                    return "Opening";
                case MediaPlayer.Event.Playing:
                    return "Playing";
                case MediaPlayer.Event.Paused:
                    return "Paused";
                case MediaPlayer.Event.Stopped:
                    return "Stopped";
                case MediaPlayer.Event.EndReached:
                    return "EndReached";
                case MediaPlayer.Event.EncounteredError:
                    return "EncounteredError";
                case MediaPlayer.Event.TimeChanged:
                    return "TimeChanged";
                case MediaPlayer.Event.PositionChanged:
                    return "PositionChanged";
                case MediaPlayer.Event.SeekableChanged:
                    return "SeekableChanged";
                case MediaPlayer.Event.PausableChanged:
                    return "PausableChanged";
                case MediaPlayer.Event.Vout:
                    return "Vout";
                case MediaPlayer.Event.ESAdded:
                    return "ESAdded";
                case MediaPlayer.Event.ESDeleted:
                    return "ESDeleted";
                default:
                    return "Não tem";


            }
        }
    }

    /**
     * Forwards the connected state only when a listener was set.
     */
    void cameraConectada() {
        if (this.mIListenerPlayerCamera != null) {
            this.mIListenerPlayerCamera.cameraConectada();
        }
    }

    private void problemaConexao() {
        if (mIListenerPlayerCamera != null) {
            mIListenerPlayerCamera.problemaConexao(true);
        }
    }

    @Override
    public void onNewLayout(IVLCVout vlcVout, int i, int i1, int visibleWidth, int visibleHeight, int i4, int i5) {
        if (this.mIListenerPlayerCamera != null) {
            // Passes the visible width and height, third and fourth in libvlc's callback order.
            this.mIListenerPlayerCamera.ajustarTamanho(visibleWidth, visibleHeight);
        }
    }

    @Override
    public void onSurfacesCreated(IVLCVout vlcVout) {

    }

    @Override
    public void onSurfacesDestroyed(IVLCVout vlcVout) {

    }

    @Override
    public void onHardwareAccelerationError(IVLCVout vlcVout) {

    }
}
