/*
 * Single shared factory that creates ResourceImageX objects and produces their icons and bytes
 * from the classpath. Icons are loaded synchronously through ImageLoaderHelper at the image's
 * dimension, measuring the resource first when none was given; bytes are the resource file as
 * stored. I/O failures leave both methods as UncheckedIOException.
 */
package jvm.ui_svg.resources;

import com.kitfox.svg.SVGDiagram;
import com.kitfox.svg.SVGUniverse;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Creates the resource images and gives their icons and bytes from the classpath.
 */
public class ResourceXFactory {

    private static final ResourceXFactory instance = new ResourceXFactory();

    private ResourceXFactory() {
    }

    public static ResourceXFactory getInstance() {
        return instance;
    }

    public ResourceImageX createImage(String fileName) {
        return new ResourceImageX(fileName);
    }

    public ResourceImageX createImage(String fileName, int width, int height) {
        return new ResourceImageX(fileName, width, height);
    }

    /** The image at its dimension, or at its own size when the dimension is 0x0. */
    public ImageIcon getIcon(ResourceImageX image) {
        try {
            Dimension size = image.getDimension();
            // Only 0x0 counts as unset; a dimension with one zero side is passed on as it is.
            if (size.width == 0 && size.height == 0) {
                // The resource is read once here to measure it and again when the icon is loaded.
                size = getOwnSize(ImageLoaderHelper.getResource(image.getFileName()));
            }
            return new ImageIcon(ImageLoaderHelper.create().loadImage(image.getFileName(), size));
        } catch (IOException e) {
            throw new UncheckedIOException("cannot load image " + image.getFileName(), e);
        }
    }

    public byte[] getBytes(ResourceImageX image) {
        try (InputStream stream = ImageLoaderHelper.getResource(image.getFileName()).openStream()) {
            return stream.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read image " + image.getFileName(), e);
        }
    }

    /** A raster's pixel size, else the size that the SVG's root element declares. */
    private static Dimension getOwnSize(URL url) throws IOException {
        // ImageIO.read returns null when no reader knows the format, as for SVG text, which then
        // goes to the SVG parser.
        BufferedImage raster = ImageIO.read(url);
        if (raster != null) {
            return new Dimension(raster.getWidth(), raster.getHeight());
        }
        SVGUniverse universe = new SVGUniverse();
        SVGDiagram diagram = universe.getDiagram(universe.loadSVG(url));
        // The declared sizes are floats and are rounded, so 15.6 becomes 16.
        return new Dimension(Math.round(diagram.getWidth()), Math.round(diagram.getHeight()));
    }
}
