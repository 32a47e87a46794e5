// Stand-in for bizsocket (bizsocket.tcp), which no registry serves: only what this app uses.
package bizsocket.tcp;

import bizsocket.core.AbstractBizSocket;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * The TCP connection of a biz socket: one reading and one writing thread per socket, a write queue
 * that outlives the socket, the heartbeat timer and the reconnection manager (when bound, a lost
 * connection makes it call the biz socket's doReconnect after a delay that doubles up to 30 s).
 */
public class SocketConnection {
    private static final int CONNECT_TIMEOUT_MILLIS = 10_000;
    private static final long FIRST_RECONNECT_DELAY_MILLIS = 1_000;
    private static final long MAX_RECONNECT_DELAY_MILLIS = 30_000;

    private final AbstractBizSocket bizSocket;
    private final List<PacketListener> packetListeners = new CopyOnWriteArrayList<>();
    private final BlockingQueue<Packet> writeQueue = new LinkedBlockingQueue<>();
    private final ScheduledExecutorService timer = Executors.newScheduledThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "bizsocket-timer");
        thread.setDaemon(true);
        return thread;
    });

    private Link link;
    private boolean reconnectionBound;
    private int reconnectAttempts;
    private ScheduledFuture<?> reconnectTask;
    private ScheduledFuture<?> heartBeatTask;

    public SocketConnection(AbstractBizSocket bizSocket) {
        this.bizSocket = bizSocket;
    }

    /** Opens a new socket, replacing the current one (closed without the error path). Blocks. */
    public void connect(String host, int port) throws IOException {
        disconnect();
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MILLIS);
            socket.setTcpNoDelay(true);
        } catch (IOException e) {
            socket.close();
            throw e;
        }
        synchronized (this) {
            cancelReconnect();
            reconnectAttempts = 0;
            link = new Link(socket);
            link.start();
        }
    }

    /** Closes the current socket without the error path; queued writes stay. */
    public void disconnect() {
        Link old;
        synchronized (this) {
            old = link;
            link = null;
            stopHeartBeat();
        }
        if (old != null) {
            old.close();
        }
    }

    public synchronized boolean isConnected() {
        return link != null;
    }

    public void addPacketListener(PacketListener listener) {
        packetListeners.add(listener);
    }

    /** Queues a packet; it is written once a socket is open. */
    public void send(Packet packet) {
        writeQueue.offer(packet);
    }

    /** Drops the queued writes; their requests fail at once. */
    public void clearWriteQuete() {
        List<Packet> dropped = new ArrayList<>();
        writeQueue.drainTo(dropped);
        for (Packet packet : dropped) {
            bizSocket.onPacketDropped(packet);
        }
    }

    /** Sends a heartbeat every Configuration heartbeat seconds while connected. */
    public synchronized void startHeartBeat() {
        stopHeartBeat();
        long interval = bizSocket.getConfiguration().getHeartbeat();
        heartBeatTask = timer.scheduleWithFixedDelay(() -> {
            if (isConnected()) {
                send(bizSocket.getPacketFactory().buildHeartBeatPacket());
            }
        }, interval, interval, TimeUnit.SECONDS);
    }

    private void stopHeartBeat() {
        if (heartBeatTask != null) {
            heartBeatTask.cancel(false);
            heartBeatTask = null;
        }
    }

    /** Drops the current socket as broken: pending requests fail and, if bound, reconnection starts. */
    public void handleReadWriteError(Exception e) {
        Link current;
        synchronized (this) {
            current = link;
        }
        if (current != null) {
            onLinkError(current, e);
        }
    }

    public synchronized void bindReconnectionManager() {
        reconnectionBound = true;
    }

    public synchronized void unbindReconnectionManager() {
        reconnectionBound = false;
        cancelReconnect();
    }

    /** Schedules a reconnection attempt unless one is already waiting. */
    public synchronized void triggerReconnect() {
        if (reconnectTask != null) {
            return;
        }
        long delay = Math.min(FIRST_RECONNECT_DELAY_MILLIS << Math.min(reconnectAttempts, 5), MAX_RECONNECT_DELAY_MILLIS);
        reconnectAttempts++;
        reconnectTask = timer.schedule(() -> {
            synchronized (SocketConnection.this) {
                reconnectTask = null;
            }
            bizSocket.doReconnect();
        }, delay, TimeUnit.MILLISECONDS);
    }

    private void cancelReconnect() {
        if (reconnectTask != null) {
            reconnectTask.cancel(false);
            reconnectTask = null;
        }
    }

    /** Runs a task on the connection's timer threads. */
    public ScheduledFuture<?> schedule(Runnable task, long delayMillis) {
        return timer.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }

    private void onLinkError(Link failed, Exception e) {
        boolean reconnect;
        synchronized (this) {
            if (failed != link) {
                return;
            }
            link = null;
            stopHeartBeat();
            reconnect = reconnectionBound;
        }
        failed.close();
        bizSocket.onConnectionLost(e);
        if (reconnect) {
            triggerReconnect();
        }
    }

    /** One open socket with its reading and writing threads. */
    private final class Link {
        private final Socket socket;
        private final Thread reader = new Thread(this::read, "bizsocket-reader");
        private final Thread writer = new Thread(this::write, "bizsocket-writer");
        private volatile boolean closed;

        Link(Socket socket) {
            this.socket = socket;
            reader.setDaemon(true);
            writer.setDaemon(true);
        }

        void start() {
            reader.start();
            writer.start();
        }

        void close() {
            closed = true;
            writer.interrupt();
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        private void read() {
            try {
                BufferedSource source = Okio.buffer(Okio.source(socket));
                while (!closed) {
                    Packet packet = bizSocket.getPacketFactory().getPacket(source);
                    for (PacketListener listener : packetListeners) {
                        listener.processPacket(packet);
                    }
                }
            } catch (Exception e) {
                if (!closed) {
                    onLinkError(this, e);
                }
            }
        }

        private void write() {
            try {
                BufferedSink sink = Okio.buffer(Okio.sink(socket));
                while (!closed) {
                    Packet packet = writeQueue.take();
                    sink.write(packet.toBytes());
                    sink.flush();
                    for (PacketListener listener : packetListeners) {
                        listener.onSendSuccessful(packet);
                    }
                }
            } catch (InterruptedException ignored) {
            } catch (Exception e) {
                if (!closed) {
                    onLinkError(this, e);
                }
            }
        }
    }
}
