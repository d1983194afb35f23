/*
 * Record holding a URI string, with data type uri and a percent-encoding helper.
 */
package ln.base_data.uri;

import java.nio.charset.StandardCharsets;

import ln.base_data.Data;

/**
 * A URI text; equal by its text.
 */
public record URI(String text) implements Data {

    public static final String TYPE = "uri";

    @Override
    public String getDataType() {
        return TYPE;
    }

    /**
     * The text with each byte that a URL may not hold (control characters, a space, non-ASCII and
     * {@code "<>\^`{|}}) percent-encoded; an existing escape stays as it is.
     */
    public String urlEncoded() {
        StringBuilder encoded = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xFF;
            // Works byte by byte on the UTF-8 form: "a b" becomes "a%20b", and é, bytes C3 A9,
            // becomes "%C3%A9"; '%' is not in the set, so escapes pass unchanged.
            if (c <= ' ' || c >= 0x7F || "\"<>\\^`{|}".indexOf(c) >= 0) {
                encoded.append(String.format("%%%02X", c));
            } else {
                encoded.append((char) c);
            }
        }
        return encoded.toString();
    }
}
