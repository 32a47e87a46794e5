// Stand-in for StompProtocolAndroid (ua.naiksoftware.stomp): the STOMP 1.2 client this app drives.
// connect(headers) opens the WebSocket and sends CONNECT; CONNECTED makes the client connected
// (lifecycle OPENED), starts the negotiated heart-beats and (re)sends SUBSCRIBE for live topics.
// topic(dest) subscribes on subscription and unsubscribes on cancel; send(dest, text) sends a SEND
// frame; disconnect() sends DISCONNECT and closes (lifecycle CLOSED).
package ua.naiksoftware.stomp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;
import ua.naiksoftware.stomp.dto.LifecycleEvent;
import ua.naiksoftware.stomp.dto.StompCommand;
import ua.naiksoftware.stomp.dto.StompHeader;
import ua.naiksoftware.stomp.dto.StompMessage;

public class StompClient {
    private static final String SUPPORTED_VERSIONS = "1.1,1.2";

    private final OkHttpClient okHttpClient;
    private final String uri;
    private final FlowableProcessor<LifecycleEvent> lifecycleProcessor =
            PublishProcessor.<LifecycleEvent>create().toSerialized();
    private final FlowableProcessor<StompMessage> messageProcessor =
            PublishProcessor.<StompMessage>create().toSerialized();
    /** Live topic subscriptions: subscription id to destination. */
    private final Map<String, String> subscriptions = new ConcurrentHashMap<>();

    private int clientHeartbeat;
    private int serverHeartbeat;
    private List<StompHeader> connectHeaders;
    private volatile WebSocket webSocket;
    private volatile boolean connected;
    private volatile long lastServerActivity;
    private CompositeDisposable heartbeats = new CompositeDisposable();

    StompClient(OkHttpClient okHttpClient, String uri) {
        this.okHttpClient = okHttpClient;
        this.uri = uri;
    }

    /** How often (ms) this client can send heart-beats; 0: never. */
    public StompClient withClientHeartbeat(int ms) {
        clientHeartbeat = ms;
        return this;
    }

    /** How often (ms) this client wants the server's heart-beats; 0: never. */
    public StompClient withServerHeartbeat(int ms) {
        serverHeartbeat = ms;
        return this;
    }

    public Flowable<LifecycleEvent> lifecycle() {
        return lifecycleProcessor;
    }

    public boolean isConnected() {
        return connected;
    }

    /** Opens the connection with these extra CONNECT headers; nothing happens while one is open. */
    public synchronized void connect(List<StompHeader> headers) {
        if (webSocket != null) {
            return;
        }
        connectHeaders = headers;
        Request request = new Request.Builder().url(uri).build();
        webSocket = okHttpClient.newWebSocket(request, new Listener());
    }

    public void reconnect() {
        disconnect();
        connect(connectHeaders);
    }

    /** Sends DISCONNECT (when connected) and closes the socket; lifecycle CLOSED. */
    public synchronized void disconnect() {
        WebSocket socket = webSocket;
        if (socket == null) {
            return;
        }
        if (connected) {
            socket.send(new StompMessage(StompCommand.DISCONNECT, null, null).compile());
        }
        socket.close(1000, "disconnect");
        closed(socket);
    }

    /** MESSAGE frames of a subscription to destination, from subscribe (SUBSCRIBE) to cancel (UNSUBSCRIBE). */
    public Flowable<StompMessage> topic(final String destination) {
        return Flowable.defer(() -> {
            final String id = UUID.randomUUID().toString();
            // SUBSCRIBE goes out once this subscriber takes the frames, not before: the server may
            // answer it at once (a reply that overtook the subscription), and that MESSAGE was lost
            // while the subscribing thread was held up on a busy machine
            Completable subscribe = Completable.fromAction(() -> {
                subscriptions.put(id, destination);
                if (connected) {
                    sendSubscribe(id, destination);
                }
            });
            return messageProcessor
                    .filter(message -> id.equals(message.findHeader(StompHeader.SUBSCRIPTION)))
                    .mergeWith(subscribe)
                    .doOnCancel(() -> {
                        if (subscriptions.remove(id) != null && connected) {
                            sendFrame(new StompMessage(StompCommand.UNSUBSCRIBE,
                                    Arrays.asList(new StompHeader(StompHeader.ID, id)), null));
                        }
                    });
        });
    }

    /** A SEND frame to destination with the text as body; fails when not connected. */
    public Completable send(final String destination, final String data) {
        return Completable.fromAction(() -> {
            if (!connected) {
                throw new IllegalStateException("not connected");
            }
            if (!sendFrame(new StompMessage(StompCommand.SEND,
                    Arrays.asList(new StompHeader(StompHeader.DESTINATION, destination)), data))) {
                throw new IllegalStateException("send failed");
            }
        });
    }

    private void sendSubscribe(String id, String destination) {
        sendFrame(new StompMessage(StompCommand.SUBSCRIBE, Arrays.asList(
                new StompHeader(StompHeader.ID, id),
                new StompHeader(StompHeader.DESTINATION, destination),
                new StompHeader(StompHeader.ACK, "auto")), null));
    }

    private boolean sendFrame(StompMessage message) {
        WebSocket socket = webSocket;
        return socket != null && socket.send(message.compile());
    }

    private void sendConnect(WebSocket socket) {
        List<StompHeader> headers = new ArrayList<>();
        headers.add(new StompHeader(StompHeader.VERSION, SUPPORTED_VERSIONS));
        headers.add(new StompHeader(StompHeader.HEART_BEAT, clientHeartbeat + "," + serverHeartbeat));
        boolean hasHost = false;
        if (connectHeaders != null) {
            for (StompHeader header : connectHeaders) {
                if (header == null || StompHeader.VERSION.equals(header.getKey())
                        || StompHeader.HEART_BEAT.equals(header.getKey())) {
                    continue;
                }
                hasHost |= StompHeader.HOST.equals(header.getKey());
                headers.add(header);
            }
        }
        if (!hasHost) {
            headers.add(new StompHeader(StompHeader.HOST, socket.request().url().host()));
        }
        socket.send(new StompMessage(StompCommand.CONNECT, headers, null).compile());
    }

    private void onConnected(WebSocket socket, StompMessage connectedFrame) {
        long serverSends = 0;
        long serverWants = 0;
        String heartBeat = connectedFrame.findHeader(StompHeader.HEART_BEAT);
        if (heartBeat != null) {
            String[] parts = heartBeat.split(",");
            try {
                serverSends = Long.parseLong(parts[0].trim());
                serverWants = parts.length > 1 ? Long.parseLong(parts[1].trim()) : 0;
            } catch (NumberFormatException ignored) {
                serverSends = 0;
                serverWants = 0;
            }
        }
        long sendEvery = clientHeartbeat == 0 || serverWants == 0 ? 0 : Math.max(clientHeartbeat, serverWants);
        long expectEvery = serverHeartbeat == 0 || serverSends == 0 ? 0 : Math.max(serverHeartbeat, serverSends);
        synchronized (this) {
            if (socket != webSocket) {
                return;
            }
            connected = true;
            heartbeats.dispose();
            heartbeats = new CompositeDisposable();
            if (sendEvery > 0) {
                heartbeats.add(Flowable.interval(sendEvery, sendEvery, TimeUnit.MILLISECONDS, Schedulers.io())
                        .subscribe(tick -> socket.send("\n")));
            }
            if (expectEvery > 0) {
                final long limit = expectEvery * 2;
                heartbeats.add(Flowable.interval(expectEvery, expectEvery, TimeUnit.MILLISECONDS, Schedulers.io())
                        .subscribe(tick -> {
                            if (System.currentTimeMillis() - lastServerActivity > limit) {
                                lifecycleProcessor.onNext(new LifecycleEvent(LifecycleEvent.Type.FAILED_SERVER_HEARTBEAT));
                                synchronized (StompClient.this) {
                                    if (socket == webSocket) {
                                        socket.cancel();
                                        closed(socket);
                                    }
                                }
                            }
                        }));
            }
            for (Map.Entry<String, String> subscription : subscriptions.entrySet()) {
                sendSubscribe(subscription.getKey(), subscription.getValue());
            }
        }
        // OPENED is sent here only once the server's CONNECTED frame has arrived and the client
        // counts as connected. The library instead passes on OPENED as soon as the WebSocket opens
        // and its CONNECT frame has gone out, before any CONNECTED reply.
        lifecycleProcessor.onNext(new LifecycleEvent(LifecycleEvent.Type.OPENED));
    }

    /** The socket is gone: not connected, no heart-beats, lifecycle CLOSED. */
    private synchronized void closed(WebSocket socket) {
        if (socket != webSocket) {
            return;
        }
        webSocket = null;
        connected = false;
        heartbeats.dispose();
        lifecycleProcessor.onNext(new LifecycleEvent(LifecycleEvent.Type.CLOSED));
    }

    private class Listener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket socket, Response response) {
            lastServerActivity = System.currentTimeMillis();
            sendConnect(socket);
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            if (socket != webSocket) {
                return;
            }
            lastServerActivity = System.currentTimeMillis();
            StompMessage frame = StompMessage.from(text);
            if (frame == null) {
                return;
            }
            switch (frame.getStompCommand()) {
                case StompCommand.CONNECTED:
                    onConnected(socket, frame);
                    break;
                case StompCommand.MESSAGE:
                    messageProcessor.onNext(frame);
                    break;
                case StompCommand.ERROR:
                    String message = frame.findHeader(StompHeader.MESSAGE);
                    lifecycleProcessor.onNext(new LifecycleEvent(LifecycleEvent.Type.ERROR,
                            new Exception(message == null ? frame.getPayload() : message)));
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onMessage(WebSocket socket, ByteString bytes) {
            onMessage(socket, bytes.utf8());
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            socket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            closed(socket);
        }

        /** ERROR; a connection that was open is also reported CLOSED (a failed attempt is not). */
        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            boolean wasConnected;
            synchronized (StompClient.this) {
                if (socket != webSocket) {
                    return;
                }
                wasConnected = connected;
            }
            lifecycleProcessor.onNext(new LifecycleEvent(LifecycleEvent.Type.ERROR,
                    t instanceof Exception ? (Exception) t : new Exception(t)));
            synchronized (StompClient.this) {
                if (wasConnected) {
                    closed(socket);
                } else if (socket == webSocket) {
                    webSocket = null;
                    heartbeats.dispose();
                }
            }
        }
    }
}
