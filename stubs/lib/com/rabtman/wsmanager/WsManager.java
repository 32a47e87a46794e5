// Stand-in for WsManager (com.rabtman.wsmanager): a WebSocket over OkHttp that, when asked to,
// reconnects after a failure or a close by the server (waiting 1 s, 2 s, 4 s ... up to 30 s between attempts). Events reach
// the WsStatusListener on the main thread.
package com.rabtman.wsmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.rabtman.wsmanager.listener.WsStatusListener;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

public class WsManager {
    /** getCurrentStatus(): open. */
    public static final int CONNECTED = 1;
    /** getCurrentStatus(): opening. */
    public static final int CONNECTING = 0;
    /** getCurrentStatus(): waiting to open again after a failure. */
    public static final int RECONNECT = 2;
    /** getCurrentStatus(): closed, or never opened. */
    public static final int DISCONNECTED = -1;

    private static final long RECONNECT_BASE_DELAY = 1000;
    private static final long RECONNECT_MAX_DELAY = 30 * 1000;

    private final String wsUrl;
    private final boolean needReconnect;
    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private WsStatusListener wsStatusListener;
    private WebSocket webSocket;
    private volatile int currentStatus = DISCONNECTED;
    private boolean manualClose;
    private int reconnectCount;

    private final Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            if (wsStatusListener != null) {
                wsStatusListener.onReconnect();
            }
            // The listener may already have started a new attempt.
            if (currentStatus == RECONNECT) {
                buildConnect();
            }
        }
    };

    private WsManager(Builder builder) {
        wsUrl = builder.wsUrl;
        needReconnect = builder.needReconnect;
        client = builder.client == null ? new OkHttpClient() : builder.client;
    }

    public void setWsStatusListener(WsStatusListener wsStatusListener) {
        this.wsStatusListener = wsStatusListener;
    }

    public synchronized boolean isWsConnected() {
        return currentStatus == CONNECTED;
    }

    public synchronized int getCurrentStatus() {
        return currentStatus;
    }

    public WebSocket getWebSocket() {
        return webSocket;
    }

    public void startConnect() {
        manualClose = false;
        buildConnect();
    }

    /** Closes the socket (code 1000) and stops reconnecting. */
    public void stopConnect() {
        manualClose = true;
        mainHandler.removeCallbacks(reconnectRunnable);
        WebSocket socket;
        synchronized (this) {
            socket = webSocket;
            webSocket = null;
            currentStatus = DISCONNECTED;
        }
        if (socket != null) {
            socket.close(1000, "normal close");
        }
    }

    /** Sends the text; false when not open. */
    public boolean sendMessage(String msg) {
        WebSocket socket;
        synchronized (this) {
            socket = currentStatus == CONNECTED ? webSocket : null;
        }
        return socket != null && socket.send(msg);
    }

    public boolean sendMessage(ByteString byteString) {
        WebSocket socket;
        synchronized (this) {
            socket = currentStatus == CONNECTED ? webSocket : null;
        }
        return socket != null && socket.send(byteString);
    }

    private synchronized void buildConnect() {
        if (currentStatus == CONNECTED || currentStatus == CONNECTING) {
            return;
        }
        mainHandler.removeCallbacks(reconnectRunnable);
        currentStatus = CONNECTING;
        Request request = new Request.Builder().url(wsUrl).build();
        webSocket = client.newWebSocket(request, new Listener());
    }

    private void tryReconnect() {
        if (!needReconnect || manualClose) {
            return;
        }
        // Unlike WsManager, whose wait grows by a fixed step per attempt up to a larger cap, this
        // stub doubles it: attempts 0 to 4 wait 1, 2, 4, 8 and 16 s, and from the sixth on 1000 <<
        // 5 = 32 s is cut to 30 s.
        long delay = Math.min(RECONNECT_BASE_DELAY << Math.min(reconnectCount, 5), RECONNECT_MAX_DELAY);
        reconnectCount++;
        synchronized (this) {
            currentStatus = RECONNECT;
        }
        mainHandler.postDelayed(reconnectRunnable, delay);
    }

    private void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private class Listener extends WebSocketListener {
        private boolean current(WebSocket socket) {
            synchronized (WsManager.this) {
                return socket == webSocket;
            }
        }

        @Override
        public void onOpen(WebSocket socket, final Response response) {
            synchronized (WsManager.this) {
                if (socket != webSocket) {
                    return;
                }
                currentStatus = CONNECTED;
            }
            reconnectCount = 0;
            onMain(() -> {
                if (wsStatusListener != null) {
                    wsStatusListener.onOpen(response);
                }
            });
        }

        @Override
        public void onMessage(WebSocket socket, final String text) {
            if (!current(socket)) {
                return;
            }
            onMain(() -> {
                if (wsStatusListener != null) {
                    wsStatusListener.onMessage(text);
                }
            });
        }

        @Override
        public void onMessage(WebSocket socket, final ByteString bytes) {
            if (!current(socket)) {
                return;
            }
            onMain(() -> {
                if (wsStatusListener != null) {
                    wsStatusListener.onMessage(bytes);
                }
            });
        }

        @Override
        public void onClosing(WebSocket socket, final int code, final String reason) {
            socket.close(1000, null);
            if (!current(socket)) {
                return;
            }
            onMain(() -> {
                if (wsStatusListener != null) {
                    wsStatusListener.onClosing(code, reason);
                }
            });
        }

        /** Closed by the server (retried when reconnecting is on) or by stopConnect. */
        @Override
        public void onClosed(WebSocket socket, final int code, final String reason) {
            final boolean wasCurrent;
            synchronized (WsManager.this) {
                wasCurrent = socket == webSocket;
                if (wasCurrent) {
                    webSocket = null;
                    currentStatus = DISCONNECTED;
                }
            }
            onMain(() -> {
                if (wsStatusListener != null) {
                    wsStatusListener.onClosed(code, reason);
                }
                if (wasCurrent) {
                    tryReconnect();
                }
            });
        }

        /** A failed or lost connection: reported, then retried when reconnecting is on. */
        @Override
        public void onFailure(WebSocket socket, final Throwable t, final Response response) {
            synchronized (WsManager.this) {
                if (socket != webSocket) {
                    return;
                }
                webSocket = null;
                currentStatus = DISCONNECTED;
            }
            onMain(() -> {
                if (wsStatusListener != null) {
                    wsStatusListener.onFailure(t, response);
                }
                tryReconnect();
            });
        }
    }

    public static final class Builder {
        /**
         * This stub keeps the context but never reads it; WsManager uses it to check the network
         * before reconnecting, while here a retry is scheduled whether or not the device is
         * online.
         */
        private final Context context;
        private String wsUrl;
        private boolean needReconnect = true;
        private OkHttpClient client;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder wsUrl(String wsUrl) {
            this.wsUrl = wsUrl;
            return this;
        }

        public Builder client(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public Builder needReconnect(boolean needReconnect) {
            this.needReconnect = needReconnect;
            return this;
        }

        public WsManager build() {
            return new WsManager(this);
        }
    }
}
