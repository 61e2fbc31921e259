/*
 * Stand-in for org.videolan.libvlc.MediaPlayer: the native LibVLC player cannot run here. It
 * decodes and draws nothing. What it does instead is check whether the media can be opened and
 * report the player events the way the real player does, on the main thread:
 * - play(): Opening; then, on a worker thread, an RTSP DESCRIBE of the media address (port 554
 *   when none is given; credentials in the address are answered to a Basic or Digest challenge).
 *   A 200 reply gives Playing, then Vout when views are attached, and onNewLayout to the video
 *   output callbacks when the SDP announces the size (a=x-dimensions:W,H or a=framesize:PT W-H).
 *   Anything else (not rtsp, unreachable, refused, no 200 within 5 s) gives EncounteredError.
 * - stop(): Stopped, when the player was opening or playing; a check still running is dropped.
 * - release(): nothing more is reported, events not yet delivered included (the listener is
 *   cleared, as the real player does).
 * A live stream never ends by itself here, so EndReached is never reported.
 */
package org.videolan.libvlc;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.TextureView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays one media at a time (see the file comment for what "plays" means here).
 */
public class MediaPlayer {

    private static final int RTSP_DEFAULT_PORT = 554;
    private static final int TIMEOUT_MS = 5000;
    private static final Pattern X_DIMENSIONS = Pattern.compile("^a=x-dimensions:\\s*(\\d+)\\s*,\\s*(\\d+)",
            Pattern.MULTILINE);
    private static final Pattern FRAMESIZE = Pattern.compile("^a=framesize:\\s*\\d+\\s+(\\d+)-(\\d+)",
            Pattern.MULTILINE);

    /**
     * Receives player events on the main thread.
     */
    public interface EventListener {
        void onEvent(Event event);
    }

    /**
     * A player event; {@link #type} is one of the constants.
     */
    public static class Event {
        public static final int Opening = 258;
        public static final int Playing = 260;
        public static final int Paused = 261;
        public static final int Stopped = 262;
        public static final int EndReached = 265;
        public static final int EncounteredError = 266;
        public static final int TimeChanged = 267;
        public static final int PositionChanged = 268;
        public static final int SeekableChanged = 269;
        public static final int PausableChanged = 270;
        public static final int Vout = 274;
        public static final int ESAdded = 276;
        public static final int ESDeleted = 277;

        public final int type;

        public Event(int type) {
            this.type = type;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final VideoOutput videoOutput = new VideoOutput();
    private volatile EventListener eventListener;
    private Media media;
    /** True from play() until stop() or an error. */
    private boolean started;
    /** Bumped by every play() and stop(), so a check that finishes late reports nothing. */
    private int generation;

    public MediaPlayer(LibVLC libVLC) {
    }

    public void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    /** Does nothing: there is no audio output. */
    public void setAudioDelay(long delay) {
    }

    /** Does nothing: there are no subtitles. */
    public void setSpuDelay(long delay) {
    }

    /** Does nothing: there is no audio output. */
    public void setVolume(int volume) {
    }

    /** Does nothing: no track is decoded. */
    public void setVideoTrack(int index) {
    }

    public IVLCVout getVLCVout() {
        return videoOutput;
    }

    public synchronized void setMedia(Media media) {
        this.media = media;
    }

    /**
     * Reports Opening and starts checking the media; does nothing without a media or while
     * already opening or playing.
     */
    public synchronized void play() {
        if (media == null || started) {
            return;
        }
        started = true;
        final int playGeneration = ++generation;
        final Uri uri = media.getUri();
        post(Event.Opening);
        new Thread(() -> finishOpening(playGeneration, probe(uri)), "MediaPlayer-open").start();
    }

    /**
     * Reports Stopped if the player was opening or playing.
     */
    public synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        generation++;
        post(Event.Stopped);
    }

    /**
     * Clears the listener, so no event is reported any more; a check still running is dropped.
     */
    public synchronized void release() {
        eventListener = null;
        started = false;
        generation++;
    }

    private synchronized void finishOpening(int playGeneration, int[] size) {
        if (playGeneration != generation) {
            return;
        }
        if (size == null) {
            started = false;
            post(Event.EncounteredError);
            return;
        }
        post(Event.Playing);
        if (videoOutput.attached) {
            post(Event.Vout);
            if (size.length == 2) {
                final int width = size[0];
                final int height = size[1];
                mainHandler.post(() -> {
                    for (IVLCVout.Callback callback : videoOutput.callbacks) {
                        callback.onNewLayout(videoOutput, width, height, width, height, 1, 1);
                    }
                });
            }
        }
    }

    private void post(final int type) {
        mainHandler.post(() -> {
            EventListener listener = eventListener;
            if (listener != null) {
                listener.onEvent(new Event(type));
            }
        });
    }

    /**
     * Sends DESCRIBE for the address and answers one authentication challenge.
     *
     * @return null when the media cannot be opened; otherwise {width, height} from the SDP, or an
     * empty array when the SDP does not give the size
     */
    private static int[] probe(Uri uri) {
        if (uri == null || !"rtsp".equalsIgnoreCase(uri.getScheme()) || uri.getHost() == null) {
            return null;
        }
        String host = uri.getHost();
        int port = uri.getPort() < 0 ? RTSP_DEFAULT_PORT : uri.getPort();
        String target = uri.buildUpon().encodedAuthority(host + ":" + port).build().toString();
        try {
            RtspResponse response = describe(host, port, target, 1, null);
            String userInfo = uri.getUserInfo();
            if (response.status == 401 && userInfo != null) {
                int separator = userInfo.indexOf(':');
                String user = separator < 0 ? userInfo : userInfo.substring(0, separator);
                String password = separator < 0 ? "" : userInfo.substring(separator + 1);
                String authorization = authorization(response.challenges, user, password, target);
                if (authorization == null) {
                    return null;
                }
                response = describe(host, port, target, 2, authorization);
            }
            if (response.status != 200) {
                return null;
            }
            for (Pattern pattern : new Pattern[] {X_DIMENSIONS, FRAMESIZE}) {
                Matcher matcher = pattern.matcher(response.body);
                if (matcher.find()) {
                    return new int[] {Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2))};
                }
            }
            return new int[0];
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static RtspResponse describe(String host, int port, String target, int cseq, String authorization)
            throws IOException {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
            socket.setSoTimeout(TIMEOUT_MS);
            StringBuilder request = new StringBuilder()
                    .append("DESCRIBE ").append(target).append(" RTSP/1.0\r\n")
                    .append("CSeq: ").append(cseq).append("\r\n")
                    .append("Accept: application/sdp\r\n");
            if (authorization != null) {
                request.append("Authorization: ").append(authorization).append("\r\n");
            }
            request.append("\r\n");
            OutputStream out = socket.getOutputStream();
            out.write(request.toString().getBytes(StandardCharsets.UTF_8));
            out.flush();

            InputStream in = socket.getInputStream();
            String statusLine = readLine(in);
            String[] parts = statusLine.split(" ");
            if (parts.length < 2 || !parts[0].startsWith("RTSP/")) {
                throw new IOException("Not an RTSP reply: " + statusLine);
            }
            RtspResponse response = new RtspResponse();
            response.status = Integer.parseInt(parts[1]);
            int contentLength = 0;
            String line;
            while (!(line = readLine(in)).isEmpty()) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String name = line.substring(0, colon).trim().toLowerCase(Locale.US);
                String value = line.substring(colon + 1).trim();
                if (name.equals("content-length")) {
                    contentLength = Integer.parseInt(value);
                } else if (name.equals("www-authenticate")) {
                    response.challenges.add(value);
                }
            }
            byte[] body = new byte[contentLength];
            int read = 0;
            while (read < contentLength) {
                int count = in.read(body, read, contentLength - read);
                if (count < 0) {
                    throw new IOException("RTSP reply ended early");
                }
                read += count;
            }
            response.body = new String(body, StandardCharsets.UTF_8);
            return response;
        }
    }

    /**
     * Answers a Digest challenge (MD5, without qop) if there is one, otherwise a Basic one.
     */
    private static String authorization(List<String> challenges, String user, String password, String target) {
        for (String challenge : challenges) {
            if (challenge.regionMatches(true, 0, "Digest", 0, 6)) {
                String realm = parameter(challenge, "realm");
                String nonce = parameter(challenge, "nonce");
                String ha1 = md5Hex(user + ":" + realm + ":" + password);
                String ha2 = md5Hex("DESCRIBE:" + target);
                String response = md5Hex(ha1 + ":" + nonce + ":" + ha2);
                return "Digest username=\"" + user + "\", realm=\"" + realm + "\", nonce=\"" + nonce
                        + "\", uri=\"" + target + "\", response=\"" + response + "\"";
            }
        }
        for (String challenge : challenges) {
            if (challenge.regionMatches(true, 0, "Basic", 0, 5)) {
                byte[] credentials = (user + ":" + password).getBytes(StandardCharsets.UTF_8);
                return "Basic " + Base64.encodeToString(credentials, Base64.NO_WRAP);
            }
        }
        return null;
    }

    private static String parameter(String challenge, String name) {
        Matcher matcher = Pattern.compile(name + "\\s*=\\s*\"([^\"]*)\"").matcher(challenge);
        return matcher.find() ? matcher.group(1) : "";
    }

    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads one CRLF- or LF-terminated line as ISO-8859-1.
     */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != '\n') {
            if (b < 0) {
                throw new IOException("RTSP reply ended early");
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static final class RtspResponse {
        int status;
        final List<String> challenges = new ArrayList<>();
        String body = "";
    }

    /**
     * The video output: keeps the view and callbacks, draws nothing.
     */
    private final class VideoOutput implements IVLCVout {
        final List<Callback> callbacks = new CopyOnWriteArrayList<>();
        volatile boolean attached;

        @Override
        public void setVideoView(TextureView videoView) {
        }

        @Override
        public void addCallback(Callback callback) {
            callbacks.add(callback);
        }

        @Override
        public void removeCallback(Callback callback) {
            callbacks.remove(callback);
        }

        @Override
        public void attachViews() {
            attached = true;
            mainHandler.post(() -> {
                for (Callback callback : callbacks) {
                    callback.onSurfacesCreated(this);
                }
            });
        }

        @Override
        public void detachViews() {
            attached = false;
            mainHandler.post(() -> {
                for (Callback callback : callbacks) {
                    callback.onSurfacesDestroyed(this);
                }
            });
        }
    }
}
