/*
 * Performs a GET of an http or https URL and returns the body bytes, refusing URLs without a host
 * and failing on any status outside 200 to 299.
 */
package ln.base_util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches remote http and https URLs (the caller admits no other scheme), refusing one without a
 * host.
 */
public final class UrlSafetyValidator {

    /**
     * Used as both the connect and the read timeout, so a stalled connection ends in an exception
     * instead of blocking forever.
     */
    private static final int TIMEOUT_MILLIS = 10_000;

    private UrlSafetyValidator() {
    }

    /** The body of a 2xx answer to a GET of the URL; anything else is an IOException. */
    public static byte[] fetchSafely(URL url) throws IOException {
        if (url.getHost() == null || url.getHost().isEmpty()) {
            throw new IOException("Refused URL without a host: " + url);
        }
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        try {
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                throw new IOException("HTTP status " + status + " for " + url);
            }
            try (InputStream body = connection.getInputStream()) {
                return body.readAllBytes();
            }
        } finally {
            // disconnect runs in finally, so it also runs after a status error or a failed read.
            connection.disconnect();
        }
    }
}
