// Stand-in for StompProtocolAndroid (ua.naiksoftware.stomp): only the members this app calls.
// STOMP 1.2 frames over OkHttp's WebSocket, with the RxJava 2 API the app uses.
package ua.naiksoftware.stomp;

import okhttp3.OkHttpClient;

public final class Stomp {
    private Stomp() {
    }

    /** How the frames travel: OkHttp's WebSocket. */
    public enum ConnectionProvider {
        OKHTTP
    }

    /** A client for the STOMP endpoint at uri (ws:// or wss://); connect(headers) opens it. */
    public static StompClient over(ConnectionProvider connectionProvider, String uri) {
        return new StompClient(new OkHttpClient(), uri);
    }
}
