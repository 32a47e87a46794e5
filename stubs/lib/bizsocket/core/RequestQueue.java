// Stand-in for bizsocket (bizsocket.core), which no registry serves: only what this app uses.
package bizsocket.core;

import bizsocket.tcp.Packet;
import bizsocket.tcp.PacketListener;
import bizsocket.tcp.Request;

import java.net.SocketTimeoutException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;

/**
 * The requests waiting for an answer, keyed by command and sequence. A packet read from the socket
 * answers the waiting request with its command and sequence; a packet that answers none goes to
 * the subscribers of its command. A request fails when the connection is lost, when its packet is
 * dropped unsent, or with a timeout when unanswered after 15 s.
 */
public abstract class RequestQueue implements PacketListener {
    private static final long REQUEST_TIMEOUT_MILLIS = 15_000;

    private final AbstractBizSocket bizSocket;
    private final Map<String, Pending> pendings = new ConcurrentHashMap<>();

    public RequestQueue(AbstractBizSocket bizSocket) {
        this.bizSocket = bizSocket;
    }

    public AbstractBizSocket getBizSocket() {
        return bizSocket;
    }

    public abstract int getSequence(Packet packet);

    /** Last look at a packet before it is handed out; false drops it. */
    public boolean prepareDispatchPacket(Packet packet) {
        return true;
    }

    void addRequest(Request request, Packet packet, ResponseHandler handler) {
        final String key = key(packet);
        final Pending pending = new Pending(request, handler);
        pendings.put(key, pending);
        pending.timeout = bizSocket.getSocketConnection().schedule(() -> {
            if (pendings.remove(key, pending)) {
                fail(pending, new SocketTimeoutException("no answer to command " + request.command()));
            }
        }, REQUEST_TIMEOUT_MILLIS);
    }

    /** Drops, unanswered, the waiting requests with this tag. */
    void cancel(Object tag) {
        Iterator<Pending> iterator = pendings.values().iterator();
        while (iterator.hasNext()) {
            Pending pending = iterator.next();
            if (pending.request.tag() == tag) {
                iterator.remove();
                pending.timeout.cancel(false);
            }
        }
    }

    /** Fails the waiting request this packet was sent for, if any. */
    void fail(Packet requestPacket, Throwable error) {
        Pending pending = pendings.remove(key(requestPacket));
        if (pending != null) {
            fail(pending, error);
        }
    }

    /** Fails every waiting request, as when the connection is lost. */
    void failAll(Throwable error) {
        Iterator<Pending> iterator = pendings.values().iterator();
        while (iterator.hasNext()) {
            Pending pending = iterator.next();
            iterator.remove();
            fail(pending, error);
        }
    }

    /** Called when the connection is lost. */
    protected void onConnectionLost(Throwable error) {
        failAll(error);
    }

    @Override
    public void processPacket(Packet packet) {
        dispatchPacket(packet);
    }

    @Override
    public void onSendSuccessful(Packet packet) {
    }

    protected void dispatchPacket(final Packet packet) {
        if (!prepareDispatchPacket(packet)) {
            return;
        }
        final Pending pending = pendings.remove(key(packet));
        if (pending == null) {
            bizSocket.notifySubscribers(packet);
            return;
        }
        pending.timeout.cancel(false);
        bizSocket.deliver(() -> pending.handler.sendSuccessMessage(packet.getCommand(), pending.request.body(), packet));
    }

    private void fail(final Pending pending, final Throwable error) {
        pending.timeout.cancel(false);
        bizSocket.deliver(() -> pending.handler.sendFailureMessage(pending.request.command(), error));
    }

    private String key(Packet packet) {
        return packet.getCommand() + "#" + getSequence(packet);
    }

    private static final class Pending {
        final Request request;
        final ResponseHandler handler;
        volatile ScheduledFuture<?> timeout;

        Pending(Request request, ResponseHandler handler) {
            this.request = request;
            this.handler = handler;
        }
    }
}
