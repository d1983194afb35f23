/*
 * Exercises SvgImageLoader end to end with two test resources: synchronous loads from file, jar,
 * http, byte and symbol sources, caching by equal keys, and the asynchronous
 * placeholder-then-result sequence with fallbacks. Each test gets a fresh loader and delivery
 * queue.
 */
package jvm.ui_svg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.swing.SwingUtilities;

import ln.base_data.Data;
import ln.base_data.other.Binary;
import ln.base_data.other.FileBinary;
import ln.base_data.other.Image;
import ln.base_data.other.MimeType;
import ln.base_data.other.Symbol;
import ln.base_data.uri.URI;
import ln.ui_svg.ImageLoadedCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SvgImageLoaderTest {

    /**
     * Opaque ARGB colours; the top byte 0xFF is the alpha.
     */
    private static final int RED = 0xFFFF0000;
    private static final int BLUE = 0xFF0000FF;

    /**
     * TemporaryFolder gives each test a new directory and deletes it afterwards, so file URIs from
     * one test are not seen by another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final SvgImageLoader loader = new SvgImageLoader();

    private record Delivery(BufferedImage image, boolean onEventThread) {
    }

    private final BlockingQueue<Delivery> deliveries = new LinkedBlockingQueue<>();
    /**
     * Records every delivery with whether it ran on the event thread; the blocking queue lets the
     * test wait for deliveries made on other threads.
     */
    private final ImageLoadedCallback<BufferedImage> callback =
            (image, result) -> deliveries.add(new Delivery(result, SwingUtilities.isEventDispatchThread()));

    /** tiny.svg is 16x16 with its left half red; tiny.png is 4x2 blue. */
    private static byte[] resource(String name) throws IOException {
        try (InputStream stream = SvgImageLoaderTest.class.getResourceAsStream("/" + name)) {
            return stream.readAllBytes();
        }
    }

    private File write(String path, String resourceName) throws IOException {
        File file = new File(folder.getRoot(), path);
        // Creates subdirectories such as "with space" before writing.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), resource(resourceName));
        return file;
    }

    private BufferedImage load(Data data, int width, int height) throws IOException {
        // Every synchronous load must come back at exactly the requested size.
        BufferedImage image = loader.getImageSynchronous(new Image(data, width, height));
        assertEquals(width, image.getWidth());
        assertEquals(height, image.getHeight());
        return image;
    }

    private static void assertSvgDrawn(BufferedImage image) {
        // Samples the middle row: x = 2 must be opaque red, and two pixels from the right edge
        // must be fully transparent, where >>> 24 extracts alpha. For 32x16 that reads (2, 8) and
        // (30, 8).
        assertEquals(RED, image.getRGB(2, image.getHeight() / 2));
        assertEquals(0, image.getRGB(image.getWidth() - 2, image.getHeight() / 2) >>> 24);
    }

    @Test
    public void loadsFilesAndJarEntriesByUri() throws IOException {
        // A plain file: prefix with an unencoded space, an upper-case extension and a scaled PNG
        // must all load; 4x2 blue scaled to 8x8 is blue at the corner (7, 7).
        assertSvgDrawn(load(new URI("file:" + write("with space/icon.svg", "tiny.svg").getPath()), 32, 16));
        assertSvgDrawn(load(new URI(write("ICON.SVG", "tiny.svg").toURI().toString()), 20, 20));
        assertEquals(BLUE, load(new URI(write("icon.png", "tiny.png").toURI().toString()), 8, 8).getRGB(7, 7));

        File jar = folder.newFile("icons.jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new ZipEntry("icons/icon.svg"));
            out.write(resource("tiny.svg"));
        }
        // The try-with-resources block has already closed the archive, so the jar: URI reads a
        // complete entry.
        assertSvgDrawn(load(new URI("jar:" + jar.toURI() + "!/icons/icon.svg"), 16, 16));

        // An unsupported scheme must fail with IOException.
        assertThrows(IOException.class, () -> load(new URI("ftp://localhost/icon.svg"), 16, 16));
    }

    @Test
    public void fetchesHttpUrlsAndFailsOnErrorStatus() throws IOException {
        // Port 0 asks for any free port on the loopback address; the real port is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = resource("tiny.svg");
            // getPath() decodes %20, so only the spaced path matches; the query ?v=2 is not part
            // of the path.
            boolean found = exchange.getRequestURI().getPath().equals("/with space/icon.svg");
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            exchange.getResponseBody().write(found ? body : new byte[0]);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://localhost:" + server.getAddress().getPort();
            assertSvgDrawn(load(new URI(base + "/with space/icon.svg?v=2"), 16, 16));
            IOException e = assertThrows(IOException.class, () -> load(new URI(base + "/missing.svg"), 16, 16));
            assertTrue(e.getMessage().contains("404"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void loadsBinaryAndFileBinaryData() throws IOException {
        assertEquals(BLUE, load(new Binary(resource("tiny.png")), 6, 6).getRGB(5, 5));
        // Two separately built Binary values with equal bytes are equal keys, so the second load
        // returns the cached instance.
        assertSame(load(new Binary(resource("tiny.png")), 6, 6), load(new Binary(resource("tiny.png")), 6, 6));
        // SVG bytes without a MIME type must still be recognised.
        assertSvgDrawn(load(new Binary(resource("tiny.svg")), 24, 24));
        assertSvgDrawn(load(new FileBinary(resource("tiny.svg"), MimeType.SVG), 24, 24));
        assertEquals(BLUE, load(new FileBinary(resource("tiny.png"), MimeType.PNG), 6, 6).getRGB(0, 0));
    }

    @Test
    public void drawsSymbolsAndAnswersTheSecondRequestFromCache() throws IOException {
        BufferedImage image = load(new Symbol("A"), 32, 32);
        boolean drawn = false;
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                // Any pixel with non-zero alpha shows that the symbol was drawn.
                drawn |= image.getRGB(x, y) >>> 24 != 0;
            }
        }
        assertTrue(drawn);
        assertSame(image, load(new Symbol("A"), 32, 32));
    }

    @Test
    public void loadDeliversPlaceholderThenImageOnEventThread() throws Exception {
        Image key = new Image(new URI(write("async.svg", "tiny.svg").toURI().toString()), 16, 16);
        loader.load(key, callback);
        // remove() does not wait, so the placeholder must already be queued when load returns; its
        // pixels are transparent.
        Delivery placeholder = deliveries.remove();
        assertEquals(0, placeholder.image().getRGB(2, 8));
        // The real image arrives later on the event thread; poll waits up to ten seconds.
        Delivery loaded = deliveries.poll(10, TimeUnit.SECONDS);
        assertTrue(loaded.onEventThread());
        assertSvgDrawn(loaded.image());

        loader.load(key, callback);
        // Once loaded, the key is answered with the cached instance as its first delivery.
        assertSame(loaded.image(), deliveries.remove().image());
    }

    @Test
    public void failedLoadDeliversFallbackAndIsTriedAgain() throws Exception {
        File file = new File(folder.getRoot(), "late.png");
        Image key = new Image(new URI(file.toURI().toString()), 8, 8);
        // The file does not exist yet, so this load fails.
        loader.load(key, callback);
        deliveries.remove();
        int fallback = deliveries.poll(10, TimeUnit.SECONDS).image().getRGB(4, 4);
        // The fallback must be opaque, unlike the placeholder.
        assertNotEquals(0, fallback >>> 24);

        loader.load(new Image(new Binary(new byte[0]), 8, 8), callback);
        deliveries.remove();
        // Empty bytes fail as well and yield a fallback of the same colour.
        assertEquals(fallback, deliveries.poll(10, TimeUnit.SECONDS).image().getRGB(4, 4));

        write("late.png", "tiny.png");
        // After the file appears the same key loads correctly, so the earlier failure was not
        // cached.
        loader.load(key, callback);
        deliveries.remove();
        assertEquals(BLUE, deliveries.poll(10, TimeUnit.SECONDS).image().getRGB(4, 4));
    }
}
