/*
 * Supplies the Swing steps of the load that BaseSvgImageLoader drives: blank and gray images,
 * raster decoding, symbol drawing and delivery. Every image it draws itself starts as a
 * transparent ARGB buffer from createPlaceholder, so those results have exactly the key's width
 * and height. Callbacks are reached through the event queue, and background jobs run on one static
 * pool.
 */
package jvm.ui_svg;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import ln.base_data.other.Image;
import ln.base_data.other.Symbol;
import ln.ui_svg.ImageLoadedCallback;

/**
 * The Swing image loader: BufferedImages, delivered to callbacks on the event thread.
 */
public class SvgImageLoader extends BaseSvgImageLoader<BufferedImage> {

    /** One pool for all loaders; its threads are daemons, so it never keeps the JVM alive. */
    private static final ExecutorService threadPool = Executors.newCachedThreadPool(job -> {
        // A cached pool creates a thread only when no idle one is free, so concurrent loads each
        // get a thread; all of them share this name.
        Thread thread = new Thread(job, "svg-image-loader");
        thread.setDaemon(true);
        return thread;
    });

    public SvgImageLoader() {
    }

    @Override
    public String getCacheID() {
        return SvgImageLoader.class.getName();
    }

    @Override
    BufferedImage createPlaceholder(int width, int height) {
        // TYPE_INT_ARGB pixels start at zero, which is fully transparent; the tests read alpha 0
        // from the placeholder.
        return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    @Override
    BufferedImage createFallback(int width, int height) {
        BufferedImage image = createPlaceholder(width, height);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.LIGHT_GRAY);
        g.fillRect(0, 0, width, height);
        g.dispose();
        return image;
    }

    @Override
    BufferedImage decodeRaster(InputStream data, int width, int height) throws IOException {
        // ImageIO.read returns null rather than throwing when no installed reader recognises the
        // data, as for SVG text; the IOException makes that a failed load for the caller.
        BufferedImage decoded = ImageIO.read(data);
        if (decoded == null) {
            throw new IOException("ImageIO cannot decode the image data");
        }
        BufferedImage image = createPlaceholder(width, height);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        // Stretches to exactly width by height without keeping the aspect ratio: a 4x2 source
        // drawn at 8x8 is doubled horizontally and quadrupled vertically.
        g.drawImage(decoded, 0, 0, width, height, null);
        g.dispose();
        return image;
    }

    @Override
    BufferedImage renderSymbol(Symbol symbol, int width, int height) {
        BufferedImage image = createPlaceholder(width, height);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, height));
        g.setColor(Color.BLACK);
        FontMetrics metrics = g.getFontMetrics();
        // Centres the text: x is half the free width, and the baseline puts the line box in the
        // middle, then steps down by the ascent. With height 32, line height 38 and ascent 30, y =
        // (32 - 38) / 2 + 30 = 27.
        g.drawString(symbol.text(), (width - metrics.stringWidth(symbol.text())) / 2,
                (height - metrics.getHeight()) / 2 + metrics.getAscent());
        g.dispose();
        return image;
    }

    @Override
    BufferedImage renderSvg(Image ownKey, InputStream data) throws IOException {
        BufferedImage image = getBufferedImageFromSVG(ownKey, data);
        cacheResult(image, ownKey);
        return image;
    }

    @Override
    void renderSvgToCallback(Image ownKey, ImageLoadedCallback<BufferedImage> callback, InputStream data)
            throws IOException {
        cacheAndDeliver(getBufferedImageFromSVG(ownKey, data), ownKey, callback);
    }

    @Override
    void deliverDecoded(Image ownKey, ImageLoadedCallback<BufferedImage> callback, BufferedImage result) {
        cacheAndDeliver(result, ownKey, callback);
    }

    @Override
    void deliverResult(Image ownKey, ImageLoadedCallback<BufferedImage> callback, BufferedImage result) {
        // invokeLater queues the callback and returns at once, so callbacks always run on the
        // event thread and may touch Swing components.
        SwingUtilities.invokeLater(() -> callback.loadFinished(ownKey, result));
    }

    @Override
    protected void executeInManagedThreadPool(Runnable job) {
        threadPool.execute(job);
    }
}
