package jvm.ui_svg;

import com.kitfox.svg.SVGDiagram;
import com.kitfox.svg.SVGException;
import com.kitfox.svg.SVGUniverse;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.imageio.stream.MemoryCacheImageInputStream;

import ln.application.Application;
import ln.application.cache.CacheOwner;
import ln.application.cache.MapBasedCacheContent;
import ln.base_data.Data;
import ln.base_data.other.Binary;
import ln.base_data.other.FileBinary;
import ln.base_data.other.Image;
import ln.base_data.other.MimeType;
import ln.base_data.other.Symbol;
import ln.base_data.uri.URI;
import ln.base_util.UrlSafetyValidator;
import ln.ui_svg.ImageLoadedCallback;
import ln.ui_svg.ImageLoader;

import org.jetbrains.annotations.NotNull;

/**
 * Shared implementation of {@link ImageLoader} for SVG and raster images.
 * Subclasses only provide platform-specific behavior:
 * <ul>
 *   <li>how to render SVG/Symbol images</li>
 *   <li>how to deliver results</li>
 *   <li>how to create placeholder/fallback values</li>
 * </ul>
 * <p>
 * The shared logic handles:
 * <ul>
 *   <li>Orchestration of synchronous and asynchronous loading</li>
 *   <li>URI loading with SVG detection</li>
 *   <li>Binary/FileBinary loading with type detection</li>
 *   <li>Cache retrieval/storage</li>
 *   <li>Symbol rendering</li>
 * </ul>
 * <p>
 * Subclasses handling two paths:
 * <ul>
 *   <li>Sync path: {@code renderSvg} for SVG rendering</li>
 *   <li>Async path: {@code renderSvgToCallback} (or {@code deliverDecoded} only)</li>
 * </ul>
 *
 */
abstract class BaseSvgImageLoader<T> implements ImageLoader<T>, CacheOwner<MapBasedCacheContent<Image, T>> {

    /**
     * Static, so every loader instance and subclass shares this one lock.
     */
    private static final Object renderLock = new Object();

    private MapBasedCacheContent<Image, T> cacheContent;

    // ========================================================================
    // Abstract methods - implemented differently per platform
    // ========================================================================

    /** Placeholder image shown while loading. */
    abstract T createPlaceholder(int width, int height);

    /** Deliver a result to the callback. */
    abstract void deliverResult(Image ownKey, ImageLoadedCallback<T> callback, T result);

    /** Fallback image on error (not cached). */
    abstract T createFallback(int width, int height);

    /** Decode raster bytes to the platform's target type. */
    abstract T decodeRaster(InputStream data, int width, int height) throws IOException;

    /** Render a symbol. */
    abstract T renderSymbol(Symbol symbol, int width, int height);

    /** Deliver a decoded result via callback (called from within async method). */
    abstract void deliverDecoded(Image ownKey, ImageLoadedCallback<T> callback, T result);

    /** Render SVG and deliver via callback. */
    abstract void renderSvgToCallback(Image ownKey, ImageLoadedCallback<T> callback, InputStream data) throws IOException;

    /**
     * Render SVG synchronously and return the result.
     */
    abstract T renderSvg(Image ownKey, InputStream data) throws IOException;

    // ========================================================================
    // with defaults
    // ========================================================================
    @Override
    public MapBasedCacheContent<Image, T> getCacheContent() {
        // Looked up on first use and then reused; the cast requires that the system cache holds a
        // MapBasedCacheContent under getCacheID().
        if (cacheContent == null) {
            cacheContent = (MapBasedCacheContent<Image, T>) Application.getSystemCache().getCacheContent(getCacheID());
        }
        return cacheContent;
    }

    // ========================================================================
    // callback ImageLoader methods
    // ========================================================================
    /** Simple cache getter. */
    private T getCached(Image key) {
        return getCacheContent().get(key);
    }

    /** Cache a value. */
    final void cacheResult(T val, Image key) {
        getCacheContent().put(key, val);
    }

    /** cache and deliver a result at once. */
    final void cacheAndDeliver(T val, Image key, ImageLoadedCallback<T> callback) {
        getCacheContent().put(key, val);
        deliverResult(key, callback, val);
    }

    @Override
    public void load(Image ownKey, ImageLoadedCallback<T> callback) {
        // A cache hit is delivered at once on the calling thread, with no placeholder and no
        // background job.
        T cached = getCached(ownKey);
        if (cached != null) {
            callback.loadFinished(ownKey, cached);
            return;
        }

        // Load in background - placeholder is shown in UI but NOT cached
        callback.loadFinished(ownKey, createPlaceholder(ownKey.getWidth(), ownKey.getHeight()));

        // Any IOException in the background load turns into the fallback image, which is delivered
        // but not cached, so a later load tries again.
        executeInManagedThreadPool(() -> {
            try {
                loadAsync(ownKey, callback);
            } catch (IOException e) {
                deliverResult(ownKey, callback, createFallback(ownKey.getWidth(), ownKey.getHeight()));
            }
        });
    }

    @Override
    @NotNull
    public T getImageSynchronous(@NotNull Image image) throws IOException {
        // Unlike load(), a miss here decodes on the calling thread and returns the finished image.
        T cached = getCached(image);
        if (cached != null) {
            return cached;
        }
        return decodeImage(image);
    }

    // ========================================================================
    // Image decoding (shared: data type, SVG detection, cache)
    // ========================================================================

    /** Decode image synchronously. */
    final T decodeImage(Image ownKey) throws IOException {
        // The data type picks the path: URI, Symbol, and otherwise Binary or FileBinary.
        Data data = ownKey.getImageSource().getData();

        if (data.getDataType().equals(URI.TYPE)) {
            return loadUri(ownKey, (URI) data);
        }

        if (data.getDataType().equals(Symbol.TYPE)) {
            // Symbols are cached here on the sync path; on the async path deliverDecoded decides
            // about caching.
            T result = renderSymbol((Symbol) data, ownKey.getWidth(), ownKey.getHeight());
            cacheResult(result, ownKey);
            return result;
        }

        return loadData(ownKey, data);
    }

    private void loadAsync(Image ownKey, ImageLoadedCallback<T> callback) throws IOException {
        Data data = ownKey.getImageSource().getData();

        if (data.getDataType().equals(URI.TYPE)) {
            loadUriAsync(ownKey, (URI) data, callback);
            return;
        }

        if (data.getDataType().equals(Symbol.TYPE)) {
            deliverDecoded(ownKey, callback, renderSymbol((Symbol) data, ownKey.getWidth(), ownKey.getHeight()));
            return;
        }

        loadDataAsync(ownKey, data, callback);
    }

    /** Sync URI load: fetch bytes, detect SVG by extension, then render or decode. */
    private T loadUri(Image ownKey, URI uri) throws IOException {
        URL url = new URL(uri.urlEncoded());
        byte[] bytes = fetchBytes(url);
        // getPath() leaves out any query, so "/a.svg?v=2" counts as SVG too; case is ignored.
        boolean isSvg = url.getPath().toLowerCase(Locale.ROOT).endsWith(".svg");

        try (ByteArrayInputStream stream = new ByteArrayInputStream(bytes)) {
            if (isSvg) {
                // Only the raster branch caches here; caching of SVG results is left to renderSvg.
                return renderSvg(ownKey, stream);
            }
            T decoded = decodeRaster(stream, ownKey.getWidth(), ownKey.getHeight());
            cacheResult(decoded, ownKey);
            return decoded;
        }
    }

    /** Async URI load: fetch bytes, detect SVG by extension, then render to callback or decode+deliver. */
    private void loadUriAsync(Image ownKey, URI uri, ImageLoadedCallback<T> callback) throws IOException {
        URL url = new URL(uri.urlEncoded());
        byte[] bytes = fetchBytes(url);
        boolean isSvg = url.getPath().toLowerCase(Locale.ROOT).endsWith(".svg");
        try (ByteArrayInputStream stream = new ByteArrayInputStream(bytes)) {
            if (isSvg) {
                renderSvgToCallback(ownKey, callback, stream);
                return;
            }
            deliverDecoded(ownKey, callback, decodeRaster(stream, ownKey.getWidth(), ownKey.getHeight()));
        }
    }

    /**
     * Local URLs are read directly. Remote ones must be http or https and go through
     * UrlSafetyValidator.fetchSafely. Any other scheme fails with IOException.
     */
    private static byte[] fetchBytes(URL url) throws IOException {
        String protocol = url.getProtocol();
        if (isLocalUrl(url)) {
            try (InputStream is = url.openStream()) {
                return is.readAllBytes();
            }
        }
        if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
            throw new IOException("Unsupported URL scheme '" + protocol + "' for image source: " + url);
        }
        return UrlSafetyValidator.fetchSafely(url);
    }

    private static boolean isLocalUrl(URL url) throws MalformedURLException {
        String protocol = url.getProtocol();
        if ("file".equalsIgnoreCase(protocol) || "jrt".equalsIgnoreCase(protocol)) {
            return true;
        }

        if ("jar".equalsIgnoreCase(protocol)) {
            String file = url.getFile();
            int separator = file.indexOf("!/");
            // separator > 0 requires a non-empty nested URL before "!/".
            return separator > 0 && "file".equalsIgnoreCase(new URL(file.substring(0, separator)).getProtocol());
        }

        return false;
    }

    /** Sync Binary/FileBinary load. */
    private T loadData(Image ownKey, Data data) throws IOException {
        byte[] bytes;
        boolean isRaster;
        // FileBinary is trusted by its MIME type, so anything not MimeType.SVG is decoded as
        // raster.
        if (data.getDataType().equals(FileBinary.TYPE)) {
            FileBinary fb = (FileBinary) data;
            bytes = fb.getBytes();
            isRaster = !fb.getMimeType().equals(MimeType.SVG);
        } else {
            Binary binary = (Binary) data;
            bytes = binary.getBytes();
            // A plain Binary is probed with ImageIO; anything ImageIO cannot identify, including
            // NIL, goes to the SVG renderer.
            isRaster = isImageIoReadable(binary);
        }

        try (ByteArrayInputStream stream = new ByteArrayInputStream(bytes)) {
            if (isRaster) {
                T decoded = decodeRaster(stream, ownKey.getWidth(), ownKey.getHeight());
                cacheResult(decoded, ownKey);
                return decoded;
            }
            // Not cached here, as on the URI path.
            return renderSvg(ownKey, stream);
        }
    }

    /** Async Binary/FileBinary load. */
    private void loadDataAsync(Image ownKey, Data data, ImageLoadedCallback<T> callback) throws IOException {
        byte[] bytes;
        boolean isRaster;
        if (data.getDataType().equals(FileBinary.TYPE)) {
            FileBinary fb = (FileBinary) data;
            bytes = fb.getBytes();
            isRaster = !fb.getMimeType().equals(MimeType.SVG);
        } else {
            Binary binary = (Binary) data;
            bytes = binary.getBytes();
            isRaster = isImageIoReadable(binary);
        }

        try (ByteArrayInputStream stream = new ByteArrayInputStream(bytes)) {
            if (isRaster) {
                deliverDecoded(ownKey, callback, decodeRaster(stream, ownKey.getWidth(), ownKey.getHeight()));
                return;
            }
            renderSvgToCallback(ownKey, callback, stream);
        }
    }

    // ========================================================================
    // Helper methods
    // ========================================================================

    /** Renders SVG data into a BufferedImage of the requested size. */
    @NotNull
    protected BufferedImage getBufferedImageFromSVG(Image ownKey, InputStream svgData) throws IOException {
        // A fresh universe per call means the fixed name "image" passed to loadSVG cannot refer to
        // an earlier diagram.
        SVGUniverse universe = new SVGUniverse();
        // ARGB keeps the transparent areas of the SVG transparent.
        BufferedImage image = new BufferedImage(ownKey.getWidth(), ownKey.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
        g.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        g.setClip(0, 0, ownKey.getWidth(), ownKey.getHeight());
        try {
            // SVG loading and rendering are serialized across all loader instances.
            synchronized (renderLock) {
                // Both parsing and rendering stay inside the lock, not just the draw call.
                java.net.URI uri = universe.loadSVG(svgData, "image");
                SVGDiagram diagram = universe.getDiagram(uri);
                // svgSalamander gives no diagram for data it cannot parse.
                if (diagram == null) {
                    throw new IOException("could not parse svg image");
                }
                // Float division with independent axes, so aspect ratio is not preserved. A 16x16
                // diagram drawn into 64x32 gives scales 4 and 2.
                g.setTransform(AffineTransform.getScaleInstance(
                        image.getWidth() / diagram.getWidth(),
                        image.getHeight() / diagram.getHeight()));
                diagram.render(g);
            }
        } catch (SVGException e) {
            // SVGException is wrapped so that callers handle a single failure type; on the async
            // path this becomes the fallback.
            throw new IOException("could not convert svg image: ", e);
        } finally {
            g.dispose();
        }
        return image;
    }

    /**
     * Runs the background part of load(); the placeholder has already been delivered when this is
     * called.
     */
    protected abstract void executeInManagedThreadPool(Runnable job);

    private static boolean isImageIoReadable(Binary binary) {
        if (binary.isNIL()) {
            return false;
        }
        // A separate stream is used, so the probe does not consume the bytes that are decoded
        // later.
        return ImageIO.getImageReaders(new MemoryCacheImageInputStream(new ByteArrayInputStream(binary.getBytes()))).hasNext();
    }
}
