/*
 * Record wrapping one Data value; getData returns the same value as data().
 */
package ln.base_data.other;

import ln.base_data.Data;

/**
 * Where an image comes from: a URI, a symbol or bytes.
 */
public record ImageSource(Data data) {

    public Data getData() {
        return data;
    }
}
