/*
 * Callback taking one AWT image, where null stands for a failed load.
 */
package jvm.ui_svg.resources;

import java.awt.Image;

/**
 * Receives the image of a background load, or null when it could not be loaded.
 */
public interface AsynchronousImageReceiverInterface {

    void receiveImage(Image image);
}
