/*
 * Checks the resource classes through their public entry points: icon sizes with and without an
 * explicit dimension, file bytes, rejected file names, the order of background callbacks and the
 * font-size builder.
 */
package jvm.ui_svg.resources;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.awt.Dimension;
import java.awt.Image;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.ImageIcon;

import org.junit.Test;

public class ResourcesTest {

    private final ResourceXFactory factory = ResourceXFactory.getInstance();

    private static void assertIconSize(int width, int height, ImageIcon icon) {
        assertEquals(width, icon.getIconWidth());
        assertEquals(height, icon.getIconHeight());
    }

    @Test
    public void givesIconsAtTheSizeAskedOrTheirOwnAndTheFileBytes() throws IOException {
        // An explicit size wins; without one the icon takes the resource's own size, 16x16 for the
        // SVG and 4x2 for the PNG.
        assertIconSize(32, 24, factory.createImage("tiny.svg", 32, 24).getIcon());
        assertIconSize(16, 16, factory.createImage("tiny.svg").getIcon());
        assertIconSize(8, 6, factory.createImage("tiny.png", 8, 6).getIcon());
        assertIconSize(4, 2, factory.createImage("tiny.png").getIcon());
        // Paths.get resolves against the working directory, so the comparison reads the source
        // copy of the resource.
        assertArrayEquals(Files.readAllBytes(Paths.get("src/test/resources/tiny.png")),
                factory.createImage("tiny.png").getBytes());
    }

    @Test
    public void refusesFileNamesWithParenthesesOrBraces() {
        // Parentheses and braces in the name must be rejected when the image is created.
        assertThrows(IllegalArgumentException.class, () -> factory.createImage("icon(1).svg"));
        assertThrows(IllegalArgumentException.class, () -> factory.createImage("icon}.svg"));
    }

    private static List<Object> loadInBackground(String fileName) throws InterruptedException {
        // Synchronized because the receiver and advice run on a thread other than the test's.
        List<Object> events = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch advised = new CountDownLatch(1);
        ImageLoaderHelper.create().loadImageAsynchronously(events::add, () -> {
            events.add("advised");
            advised.countDown();
        }, fileName, new Dimension(20, 10));
        // Waits at most ten seconds; the list then holds the receiver's image first and "advised"
        // second.
        advised.await(10, TimeUnit.SECONDS);
        return events;
    }

    @Test
    public void backgroundLoadHandsTheImageOnThenAdvises() throws InterruptedException {
        List<Object> events = loadInBackground("tiny.svg");
        assertEquals(20, ((Image) events.get(0)).getWidth(null));
        assertEquals(10, ((Image) events.get(0)).getHeight(null));
        assertEquals("advised", events.get(1));

        events = loadInBackground("missing.svg");
        // A missing resource still advises, after handing null to the receiver.
        assertNull(events.get(0));
        assertEquals("advised", events.get(1));
    }

    @Test
    public void builderSetsTheFontSize() {
        assertEquals(12f, FontSizeAdaptableParameterBagBuilder.create().withFontSize(12f).build().getFontSize(), 0f);
        // Without withFontSize the built bag holds 0.
        assertEquals(0f, FontSizeAdaptableParameterBagBuilder.create().build().getFontSize(), 0f);
    }
}
