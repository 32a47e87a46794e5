// Stand-in for bizsocket (bizsocket.tcp), which no registry serves: only what this app uses.
package bizsocket.tcp;

import java.io.IOException;

import okio.BufferedSource;

/**
 * Builds the protocol's packets: requests (each with a fresh sequence), heartbeats, and the packets
 * read from the socket.
 */
public abstract class PacketFactory {

    public abstract Packet buildRequestPacket(Request request);

    public abstract Packet buildHeartBeatPacket();

    /** Reads one whole packet; blocks until it has arrived and throws at the end of the stream. */
    public abstract Packet getPacket(BufferedSource source) throws IOException;
}
