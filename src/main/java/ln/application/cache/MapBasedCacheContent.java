/*
 * Key-value store over a ConcurrentHashMap: a null key or value makes get and put throw
 * NullPointerException, and put replaces any earlier value.
 */
package ln.application.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cache content backed by a concurrent map, so background loads may read and write it.
 */
public class MapBasedCacheContent<K, V> {

    private final Map<K, V> entries = new ConcurrentHashMap<>();

    public V get(K key) {
        return entries.get(key);
    }

    public void put(K key, V value) {
        entries.put(key, value);
    }
}
