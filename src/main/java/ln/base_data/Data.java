/*
 * Common type for values that report their kind as a string.
 */
package ln.base_data;

/**
 * A value whose kind is told by getDataType(), which returns the TYPE constant of its class.
 */
public interface Data {

    String getDataType();
}
