// Stand-in for bizsocket (bizsocket.tcp), which no registry serves: only what this app uses.
package bizsocket.tcp;

/**
 * Told of every packet the connection reads (on the reading thread) and of every packet it has
 * written (on the writing thread).
 */
public interface PacketListener {

    void processPacket(Packet packet);

    void onSendSuccessful(Packet packet);
}
