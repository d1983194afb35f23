/*
 * Wraps a byte array, taking null as an empty array.
 */
package ln.base_data.other;

import java.util.Arrays;
import java.util.Objects;

import ln.base_data.Data;

/**
 * Bytes; equal by data type and bytes.
 */
public class Binary implements Data {

    public static final String TYPE = "binary";

    private final byte[] bytes;

    public Binary(byte[] bytes) {
        // The array is kept as given, not copied, and getBytes returns that same array.
        this.bytes = bytes == null ? new byte[0] : bytes;
    }

    @Override
    public String getDataType() {
        return TYPE;
    }

    public byte[] getBytes() {
        return bytes;
    }

    /** True when no bytes are held. */
    public boolean isNIL() {
        return bytes.length == 0;
    }

    @Override
    public boolean equals(Object other) {
        // Comparing getDataType keeps a Binary unequal to a FileBinary with the same bytes, since
        // their types differ.
        return other instanceof Binary binary && getDataType().equals(binary.getDataType())
                && Arrays.equals(bytes, binary.bytes);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getDataType(), Arrays.hashCode(bytes));
    }
}
