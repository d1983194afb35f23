/*
 * Holds the one application-wide SystemCache, created when the class is initialised.
 */
package ln.application;

import ln.application.cache.SystemCache;

public final class Application {

    private static final SystemCache systemCache = new SystemCache();

    private Application() {
    }

    public static SystemCache getSystemCache() {
        return systemCache;
    }
}
