// Stand-in for bizsocket (bizsocket.core), which no registry serves: only what this app uses.
package bizsocket.core;

import bizsocket.tcp.Packet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A request queue for protocols that split a long body over several packets: the pieces of one
 * command and sequence are gathered until all have come, put in fragment-index order, merged by the
 * subclass, and the merged packet is dispatched as one.
 */
public abstract class AbstractFragmentRequestQueue extends RequestQueue {
    private final Map<String, FragmentInfo> fragments = new HashMap<>();

    public AbstractFragmentRequestQueue(AbstractBizSocket bizSocket) {
        super(bizSocket);
    }

    public abstract Packet mergeFragment(FragmentInfo fragmentInfo);

    public abstract int getFragmentCount(Packet packet);

    public abstract boolean isFragment(Packet packet);

    public abstract int getFragmentIndex(Packet packet);

    @Override
    public void processPacket(Packet packet) {
        if (!isFragment(packet)) {
            dispatchPacket(packet);
            return;
        }
        String key = packet.getCommand() + "#" + getSequence(packet);
        FragmentInfo fragmentInfo;
        synchronized (fragments) {
            fragmentInfo = fragments.get(key);
            if (fragmentInfo == null) {
                fragmentInfo = new FragmentInfo();
                fragments.put(key, fragmentInfo);
            }
            fragmentInfo.packets.add(packet);
            if (fragmentInfo.packets.size() < getFragmentCount(packet)) {
                return;
            }
            fragments.remove(key);
        }
        Collections.sort(fragmentInfo.packets, new Comparator<Packet>() {
            @Override
            public int compare(Packet a, Packet b) {
                return Integer.compare(getFragmentIndex(a), getFragmentIndex(b));
            }
        });
        dispatchPacket(mergeFragment(fragmentInfo));
    }

    @Override
    protected void onConnectionLost(Throwable error) {
        synchronized (fragments) {
            fragments.clear();
        }
        super.onConnectionLost(error);
    }

    /** The pieces of one fragmented packet. */
    public static class FragmentInfo {
        private final List<Packet> packets = new ArrayList<>();

        public List<Packet> getPackets() {
            return packets;
        }
    }
}
