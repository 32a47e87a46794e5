// Stand-in for bizsocket (bizsocket.core), which no registry serves: only what this app uses.
package bizsocket.core;

import bizsocket.tcp.Packet;
import bizsocket.tcp.PacketFactory;
import bizsocket.tcp.Request;
import bizsocket.tcp.SocketConnection;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A client of a request/response protocol over one TCP connection: requests are answered by the
 * packet with the same command and sequence, packets the server pushes go to the subscribers of
 * their command. The protocol is given by the subclass's packet factory and request queue.
 */
public abstract class AbstractBizSocket {
    private Configuration configuration;
    private final PacketFactory packetFactory;
    private final SocketConnection socketConnection;
    private final RequestQueue requestQueue;
    private final CacheManager cacheManager = new CacheManager();
    private final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();

    public AbstractBizSocket() {
        packetFactory = createPacketFactory();
        socketConnection = new SocketConnection(this);
        requestQueue = createRequestQueue(this);
        socketConnection.addPacketListener(requestQueue);
    }

    protected abstract PacketFactory createPacketFactory();

    public abstract RequestQueue createRequestQueue(AbstractBizSocket bizSocket);

    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public PacketFactory getPacketFactory() {
        return packetFactory;
    }

    public SocketConnection getSocketConnection() {
        return socketConnection;
    }

    public CacheManager getCacheManager() {
        return cacheManager;
    }

    /** Opens the connection to the configured host and port. Blocks. */
    public void connect() throws Exception {
        socketConnection.connect(configuration.getHost(), configuration.getPort());
    }

    /** Closes the connection and stops reconnecting. */
    public void disconnect() {
        socketConnection.unbindReconnectionManager();
        socketConnection.disconnect();
    }

    /** Called by the reconnection manager after the connection was lost. */
    public void doReconnect() {
        try {
            connect();
        } catch (Exception e) {
            socketConnection.triggerReconnect();
        }
    }

    /**
     * Sends a request; the handler gets the answer or the failure. Sent once connected if the
     * connection is not open. Returns the request's tag.
     */
    public Object request(Request request, ResponseHandler responseHandler) {
        Packet packet = packetFactory.buildRequestPacket(request);
        if (responseHandler != null) {
            requestQueue.addRequest(request, packet, responseHandler);
        }
        socketConnection.send(packet);
        return request.tag();
    }

    /** Drops, unanswered, the waiting requests with this tag. */
    public void cancel(Object tag) {
        requestQueue.cancel(tag);
    }

    /** Hands the packets the server pushes with this command to the handler. */
    public void subscribe(Object tag, int command, ResponseHandler responseHandler) {
        subscriptions.add(new Subscription(tag, command, responseHandler));
    }

    /** Removes every subscription made with this tag. */
    public void unsubscribe(Object tag) {
        for (Subscription subscription : subscriptions) {
            if (subscription.tag == tag) {
                subscriptions.remove(subscription);
            }
        }
    }

    /** Called by the connection when it is lost: every waiting request fails with the error. */
    public void onConnectionLost(Throwable error) {
        requestQueue.onConnectionLost(error);
    }

    /** Called by the connection for a queued packet it dropped unsent: its request fails. */
    public void onPacketDropped(Packet packet) {
        requestQueue.fail(packet, new IOException("dropped before it was sent"));
    }

    void notifySubscribers(final Packet packet) {
        for (final Subscription subscription : subscriptions) {
            if (subscription.command == packet.getCommand()) {
                deliver(() -> subscription.handler.sendSuccessMessage(packet.getCommand(), null, packet));
            }
        }
    }

    /** Runs a response callback; here at once, on the thread that read the packet. */
    protected void deliver(Runnable callback) {
        callback.run();
    }

    private static final class Subscription {
        final Object tag;
        final int command;
        final ResponseHandler handler;

        Subscription(Object tag, int command, ResponseHandler handler) {
            this.tag = tag;
            this.command = command;
            this.handler = handler;
        }
    }
}
