/*
 * Fluent builder that collects a font size and passes it to FontSizeAdaptableParameterBag.create
 * when build is called.
 */
package jvm.ui_svg.resources;

public class FontSizeAdaptableParameterBagBuilder {
    
    private FontSizeAdaptableParameterBagBuilder() {
    }
    
    public static FontSizeAdaptableParameterBagBuilder create() {
        return new FontSizeAdaptableParameterBagBuilder();
    }
    
    public FontSizeAdaptableParameterBagBuilder withFontSize(float fontSize) {
        this.fontSize = fontSize;
        return this;
    }
    
    public FontSizeAdaptableParameterBag build() {
        return FontSizeAdaptableParameterBag.create(fontSize);
    }

    /**
     * Stays 0 if withFontSize is never called, so build then passes 0.
     */
    private float fontSize = 0;
}
