// Stand-in for bizsocket (bizsocket.core), which no registry serves: only what this app uses.
package bizsocket.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cached responses of a biz socket. No request of this app is answered from the cache, so the
 * only use is clearing it.
 */
public class CacheManager {
    private final Map<String, Object> entries = new ConcurrentHashMap<>();

    public void removeAll() {
        entries.clear();
    }
}
