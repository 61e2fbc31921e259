/*
 * Sends and receives UDP datagrams on one local port, using two background threads. enviarComando
 * queues Commands, and a writer thread drains that queue through send about every 10 ms. A reader
 * thread blocks on the socket and passes each datagram to the OnReceiveMessage callback. start()
 * and stop() replace the socket and both threads together, and they share the object's lock with
 * send.
 */
package br.ind.scenario.embrace2.rede;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class UDPNetwork {

    private final int mPort;
    private final boolean mBroadCast;
    private final OnReceiveMessage mOnReceiveMessage;
    private DatagramSocket mSocket;
    private final LinkedBlockingQueue<Command> mMensagensParaEnviar = new LinkedBlockingQueue<>();
    private ThreadEscrita mThreadEscrita;
    private ThreadLeitura mThreadLeitura;

    public UDPNetwork(int port, boolean broadcast, OnReceiveMessage onReceiveMessage) {
        this.mPort = port;
        this.mBroadCast = broadcast;
        this.mOnReceiveMessage = onReceiveMessage;
    }

    /**
     * stop() runs first so that a repeated start() leaves no old threads or socket on the port.
     * Because stop() clears the queue, commands queued before start() are dropped.
     */
    public synchronized void start() throws IOException {
        stop();

        // Binds to the wildcard address on mPort. If binding fails, IOException is thrown after
        // the old threads have already been stopped.
        mSocket = new DatagramSocket(new InetSocketAddress(mPort));
        mSocket.setBroadcast(mBroadCast);

        mThreadEscrita = new ThreadEscrita();
        mThreadEscrita.start();

        // The reader has to be created after mSocket is set, because it captures the socket in a
        // field initializer.
        mThreadLeitura = new ThreadLeitura();
        mThreadLeitura.start();
    }

    /**
     * Threads are only flagged to stop. Closing the socket is what frees a reader blocked in
     * receive(); its exception is printed, and then the loop sees the cleared flag and exits.
     */
    public synchronized void stop() {
        mMensagensParaEnviar.clear();
        if (mThreadEscrita != null) {
            mThreadEscrita.stopThread();
        }

        if (mThreadLeitura != null) {
            mThreadLeitura.stopThread();
        }

        if (mSocket != null) {
            mSocket.close();
        }
    }

    /**
     * A parse error or send failure propagates to the writer loop, and the command already polled
     * is then lost.
     */
    private synchronized void send(AtomicBoolean run) throws Throwable {
        if (!run.get()) {
            return;
        }

        while (mMensagensParaEnviar.size() > 0) {
            Command command = mMensagensParaEnviar.poll();
            Objects.requireNonNull(command);
            // The destination port is mPort, the same port bound locally, unless the setting names
            // another.
            DatagramPacket mDataGramPack = new DatagramPacket(command.message, command.message.length, command.address,
                    Integer.parseInt(System.getProperty("embrace.wifimodule.udpPort", String.valueOf(mPort))));

            Objects.requireNonNull(mSocket);
            mSocket.send(mDataGramPack);
        }
    }

    /**
     * This call never blocks, since the queue is unbounded; commands wait there until the writer's
     * next pass.
     */
    public void enviarComando(Command command) {
        mMensagensParaEnviar.add(command);
    }

    public interface OnReceiveMessage {
        void receive(byte[] message, InetAddress ip, UDPNetwork udp);
    }

    public static class Command {

        /**
         * The array is stored as given, so changing it before the send changes the datagram that
         * goes out.
         */
        private final byte[] message;
        private final InetAddress address;

        public Command(byte[] message, InetAddress address) {
            this.message = message;
            this.address = address;
        }
    }

    private static class ThreadIO extends Thread {

        protected final AtomicBoolean mRun = new AtomicBoolean(true);

        public boolean isRunning() {
            return mRun.get();
        }

        public void stopThread() {
            mRun.set(false);
        }
    }

    private class ThreadEscrita extends ThreadIO {

        @Override
        public void run() {
            while (isRunning()) {
                try {
                    send(mRun);
                    //noinspection BusyWait
                    Thread.sleep(10);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class ThreadLeitura extends ThreadIO {

        /**
         * This field keeps the socket that was current when start() built this thread, so a socket
         * created by a later restart is never read here.
         */
        private final DatagramSocket mSocketLeitura = mSocket;

        @Override
        public void run() {
            // With a 1024-byte buffer, any longer datagram is cut to its first 1024 bytes.
            byte[] buf = new byte[1024];
            DatagramPacket packet = new DatagramPacket(buf, buf.length);

            while (isRunning()) {
                try {
                    Objects.requireNonNull(mSocketLeitura);
                    // receive() reduz o tamanho do pacote ao do último datagrama
                    packet.setLength(buf.length);
                    mSocketLeitura.receive(packet);
                    // The callback gets a copy of the datagram's getLength() bytes alone. It runs
                    // on the reader thread.
                    mOnReceiveMessage.receive(Arrays.copyOf(packet.getData(), packet.getLength()), packet.getAddress(),
                            UDPNetwork.this);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
