// Stand-in for StompProtocolAndroid (ua.naiksoftware.stomp): a connection state change.
package ua.naiksoftware.stomp.dto;

public class LifecycleEvent {
    public enum Type {
        /** The server accepted the CONNECT frame (CONNECTED received): the client is connected. */
        OPENED,
        /** The connection is closed. */
        CLOSED,
        /** The socket failed or the server sent an ERROR frame; getException() says what. */
        ERROR,
        /** The server stayed silent past its heart-beat interval; the connection is then closed. */
        FAILED_SERVER_HEARTBEAT
    }

    private final Type type;
    private final Exception exception;
    private final String message;

    public LifecycleEvent(Type type) {
        this(type, null, null);
    }

    public LifecycleEvent(Type type, Exception exception) {
        this(type, exception, exception == null ? null : exception.getMessage());
    }

    public LifecycleEvent(Type type, String message) {
        this(type, null, message);
    }

    private LifecycleEvent(Type type, Exception exception, String message) {
        this.type = type;
        this.exception = exception;
        this.message = message;
    }

    public Type getType() {
        return type;
    }

    public Exception getException() {
        return exception;
    }

    public String getMessage() {
        return message;
    }
}
