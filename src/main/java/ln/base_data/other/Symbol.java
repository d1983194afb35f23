/*
 * Record holding the text to draw, reporting its data type as symbol.
 */
package ln.base_data.other;

import ln.base_data.Data;

/**
 * A symbol's text, a character or a short string, that the image loader draws; equal by its text.
 */
public record Symbol(String text) implements Data {

    public static final String TYPE = "symbol";

    @Override
    public String getDataType() {
        return TYPE;
    }
}
