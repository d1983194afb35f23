/*
 * Maps cache ids to contents in a concurrent map; callers receive Object and must cast it.
 */
package ln.application.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The application's cache: one content for each cache id.
 */
public class SystemCache {

    private final Map<String, Object> contents = new ConcurrentHashMap<>();

    /**
     * What is held under the id; the first request for an id creates and keeps a
     * MapBasedCacheContent for it.
     */
    public Object getCacheContent(String id) {
        // computeIfAbsent creates at most one content per id, even when first calls for it are
        // concurrent.
        return contents.computeIfAbsent(id, key -> new MapBasedCacheContent<>());
    }
}
