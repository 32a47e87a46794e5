// Stand-in for bizsocket (bizsocket.tcp), which no registry serves: only what this app uses.
package bizsocket.tcp;

import okio.ByteString;

/**
 * One frame on the wire. The protocol's subclass knows its header; the socket layer needs only the
 * command, the text body and the bytes to write.
 */
public abstract class Packet {

    public abstract int getCommand();

    public abstract String getContent();

    /** The whole frame, header and body, as written to the socket. */
    public abstract ByteString toBytes();
}
