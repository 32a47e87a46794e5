// Stand-in for bizsocket (bizsocket.tcp), which no registry serves: only what this app uses.
package bizsocket.tcp;

import okio.ByteString;

/**
 * A request to send: its command, its body, and the tag its sender can cancel it by.
 */
public final class Request {
    private final Object tag;
    private final int command;
    private final ByteString body;

    private Request(Builder builder) {
        this.tag = builder.tag;
        this.command = builder.command;
        this.body = builder.body;
    }

    public Object tag() {
        return tag;
    }

    public int command() {
        return command;
    }

    public ByteString body() {
        return body;
    }

    public static class Builder {
        private Object tag;
        private int command;
        private ByteString body = ByteString.EMPTY;

        public Builder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder command(int command) {
            this.command = command;
            return this;
        }

        public Builder utf8body(String body) {
            this.body = ByteString.encodeUtf8(body);
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
