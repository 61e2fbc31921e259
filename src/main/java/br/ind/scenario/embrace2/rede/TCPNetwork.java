/*
 * Keeps one TCP client connection and moves raw byte messages both ways over it. start opens the
 * socket and launches a writer thread and a reader thread that share its streams. The writer
 * drains a queue that enviarComando fills, and the reader hands each chunk it reads to the
 * OnReceiveMessage callback. start, stop and send all lock this object, so a send cannot overlap
 * with closing or replacing the streams. Reader and writer threads that hit an error, or a reader
 * that sees end of stream, call stop themselves.
 */
package br.ind.scenario.embrace2.rede;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class TCPNetwork {
    private final InetAddress mAddress;
    private final int mPort;
    private final OnReceiveMessage mOnReceiveMessage;

    private Socket mSocket;
    private OutputStream mOutputStream;
    private InputStream mInputStream;

    private ThreadLeitura mThreadLeitura;
    private ThreadEscrita mThreadEscrita;

    /**
     * Filled by enviarComando from any thread and drained only by the writer thread; stop clears
     * it, so queued messages that were never sent are dropped.
     */
    private final LinkedBlockingQueue<byte[]> mMensagensParaEnviar = new LinkedBlockingQueue<>();

    public TCPNetwork(InetAddress address, int port, OnReceiveMessage onReceiveMessage) {
        mAddress = address;
        mPort = port;
        mOnReceiveMessage = onReceiveMessage;
    }

    public synchronized void start() throws IOException {
        // Calling stop first makes a second start close the previous socket and signal its threads
        // before the fields are replaced.
        stop();

        mSocket = new Socket();
        // Waits at most 1000 ms to connect; if that fails the IOException propagates before any
        // thread is created.
        mSocket.connect(new InetSocketAddress(mAddress, mPort), 1000);

        mOutputStream = mSocket.getOutputStream();
        mInputStream = mSocket.getInputStream();

        mThreadEscrita = new ThreadEscrita();
        // The writer is started before the reader.
        mThreadEscrita.start();

        mThreadLeitura = new ThreadLeitura();
        mThreadLeitura.start();
    }

    public synchronized void stop() throws IOException {
        mMensagensParaEnviar.clear();

        // Threads are only flagged here and exit at their next loop check; closing the streams and
        // socket below unblocks a reader waiting in read, which then throws but, seeing its flag
        // false, does not call stop again.
        if (mThreadEscrita != null)
            mThreadEscrita.stopThread();
        if (mThreadLeitura != null)
            mThreadLeitura.stopThread();
        if (mOutputStream != null)
            mOutputStream.close();
        if (mInputStream != null)
            mInputStream.close();
        if (mSocket != null)
            mSocket.close();
    }

    /**
     * Writes and flushes each queued message separately until the queue is empty.
     */
    private synchronized void send() throws Throwable {
        while (mMensagensParaEnviar.size() > 0) {
            Objects.requireNonNull(mOutputStream);
            final byte[] msg = mMensagensParaEnviar.poll();
            Objects.requireNonNull(msg);
            mOutputStream.write(msg);
            mOutputStream.flush();
        }
    }

    public synchronized boolean isRunning() {
        // Reports only the reader thread's flag, so it becomes false once stop runs or the reader
        // ends.
        return mThreadLeitura != null && mThreadLeitura.isRunning();
    }

    private class ThreadLeitura extends ThreadIO {
        @Override
        public void run() {
            // Each callback gets what one read returned, at most 512 bytes; a 700-byte message
            // needs at least two reads, such as 512 then 188.
            final byte[] buffer = new byte[512];
            int read = -1;
            try {
                while (isRunning()) {
                    read = Objects.requireNonNull(mInputStream).read(buffer);
                    if (read > 0) {
                        // The flag is checked again after the blocking read so data that arrives
                        // after stop is not delivered.
                        if (isRunning()) {
                            byte[] dados = Arrays.copyOf(buffer, read);
                            mOnReceiveMessage.receive(dados);
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                }
                // End of stream: the connection was closed by the other side
                if (read < 0)
                    TCPNetwork.this.stop();
            } catch (Throwable e) {
                e.printStackTrace();
                // Calls stop only when the failure did not come from a stop already in progress.
                if (isRunning()) {
                    try {
                        TCPNetwork.this.stop();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    private class ThreadEscrita extends ThreadIO {
        @Override
        public void run() {
            try {
                while (isRunning()) {
                    send();
                    // Polls the queue every 10 ms.
                    Thread.sleep(10);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                if (isRunning()) {
                    try {
                        TCPNetwork.this.stop();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Not synchronized because the queue is thread-safe; a message added before start is
     * discarded, since start calls stop, which clears the queue.
     */
    public void enviarComando(byte[] msg) {
        mMensagensParaEnviar.add(msg);
    }

    private static class ThreadIO extends Thread {
        /**
         * Each thread has its own flag, so stopping old threads never affects those created by a
         * later start.
         */
        protected final AtomicBoolean mRun = new AtomicBoolean(true);

        public boolean isRunning() {
            return mRun.get();
        }

        public void stopThread() {
            mRun.set(false);
        }
    }

    /**
     * Called on the reader thread with a fresh copy of the bytes read.
     */
    public interface OnReceiveMessage {
        void receive(byte[] data);
    }
}
