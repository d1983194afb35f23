/*
 * Builds an image request from the arguments, starts a background load whose callback queues every
 * delivered BufferedImage, and writes the second delivery as PNG; each take() blocks the main
 * thread until a delivery arrives.
 */
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.imageio.ImageIO;

import jvm.ui_svg.SvgImageLoader;
import ln.base_data.other.Image;
import ln.base_data.uri.URI;

/**
 * Loads an image as a Swing program would and writes the one that arrives after the placeholder.
 * Arguments: image URI, width, height, output PNG path.
 */
public class RenderImage {

    public static void main(String[] args) throws Exception {
        Image key = new Image(new URI(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2]));
        BlockingQueue<BufferedImage> arrived = new LinkedBlockingQueue<>();
        new SvgImageLoader().load(key, (image, result) -> arrived.add(result));
        arrived.take(); // the placeholder, delivered at once
        // The second delivery is the image or, when loading failed, the fallback, so a failed load
        // still writes a file.
        ImageIO.write(arrived.take(), "png", new File(args[3]));
    }
}
