/*
 * Turns classpath file names into image requests for one static SvgImageLoader, which every helper
 * instance shares. loadImage blocks until the image is ready; loadImageAsynchronously passes the
 * receiver and advice to a background loader and returns at once.
 */
package jvm.ui_svg.resources;

import java.awt.Dimension;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;

import jvm.ui_svg.SvgImageLoader;
import ln.base_data.other.Image;
import ln.base_data.uri.URI;

/**
 * Loads classpath images through SvgImageLoader, on the calling thread or in the background.
 */
public class ImageLoaderHelper {

    private static final SvgImageLoader loader = new SvgImageLoader();

    private ImageLoaderHelper() {
    }

    public static ImageLoaderHelper create() {
        return new ImageLoaderHelper();
    }

    /** The classpath resource at the size: an SVG rendered, a raster scaled. */
    public java.awt.Image loadImage(String fileName, Dimension size) throws IOException {
        // The resource URL's text becomes the URI key, so a file or a jar entry on the classpath
        // is fetched like any other URL.
        URI uri = new URI(getResource(fileName).toString());
        return loader.getImageSynchronous(new Image(uri, size.width, size.height));
    }

    /** Loads the image off the calling thread and hands it to the receiver, then tells the advice. */
    public void loadImageAsynchronously(AsynchronousImageReceiverInterface receiver, AdviceInterface advice,
            String fileName, Dimension size) {
        new AsynchronousIconImageLoader(receiver, advice, fileName, size).execute();
    }

    static URL getResource(String fileName) throws FileNotFoundException {
        // The class loader resolves the name from the classpath root; a missing resource becomes
        // FileNotFoundException, an IOException, instead of a null URL.
        URL url = ImageLoaderHelper.class.getClassLoader().getResource(fileName);
        if (url == null) {
            throw new FileNotFoundException("image resource not found: " + fileName);
        }
        return url;
    }
}
