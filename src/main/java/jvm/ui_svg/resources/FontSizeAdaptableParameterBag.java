/*
 * Immutable holder of one font size; the private constructor and package-private create mean only
 * code in this package can make one.
 */
package jvm.ui_svg.resources;

/**
 * Parameters of an image that adapts to a font size; made by FontSizeAdaptableParameterBagBuilder.
 */
public class FontSizeAdaptableParameterBag {

    private final float fontSize;

    private FontSizeAdaptableParameterBag(float fontSize) {
        this.fontSize = fontSize;
    }

    static FontSizeAdaptableParameterBag create(float fontSize) {
        return new FontSizeAdaptableParameterBag(fontSize);
    }

    public float getFontSize() {
        return fontSize;
    }
}
