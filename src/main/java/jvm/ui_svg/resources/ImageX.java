/*
 * Abstract named image that offers itself as a Swing icon and as raw bytes.
 */
package jvm.ui_svg.resources;

import javax.swing.ImageIcon;

/**
 * A named image that gives itself as an icon or as bytes.
 */
public abstract class ImageX {

    public abstract ImageIcon getIcon();

    public abstract byte[] getBytes();

    public abstract String getFileName();
}
