/*
 * Immutable request for an image source at a width and height, usable as a hash key because equals
 * and hashCode use the same three values.
 */
package ln.base_data.other;

import java.util.Objects;

import ln.base_data.Data;

/**
 * A request for an image of a size, and the image loader's cache key: equal by data and size.
 */
public class Image {

    private final ImageSource imageSource;
    private final int width;
    private final int height;

    public Image(Data data, int width, int height) {
        // The data is wrapped in an ImageSource, whose record equality compares the data, so two
        // URIs with the same text give equal keys.
        this.imageSource = new ImageSource(data);
        this.width = width;
        this.height = height;
    }

    public ImageSource getImageSource() {
        return imageSource;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Image image && imageSource.equals(image.imageSource)
                && width == image.width && height == image.height;
    }

    @Override
    public int hashCode() {
        return Objects.hash(imageSource, width, height);
    }
}
