/*
 * Contract for an object that owns cache content under an id.
 */
package ln.application.cache;

/**
 * Owns the cache content that the system cache keeps under getCacheID().
 */
public interface CacheOwner<C> {

    C getCacheContent();

    String getCacheID();
}
