/*
 * Image backed by a named file whose icon and bytes are both fetched from the shared
 * ResourceXFactory instance, passing this object as the key. It also carries an optional
 * dimension.
 */
package jvm.ui_svg.resources;

import java.awt.Dimension;

import javax.swing.ImageIcon;

public class ResourceImageX extends ImageX {
    
    ResourceImageX(String fileName) {
        // Each of the four bracket characters ( ) { } in the name is rejected with
        // IllegalArgumentException before the name is stored.
        if (fileName.indexOf('(')!=-1) {
            throw new IllegalArgumentException("not allowed, due to EditorKit!");
        }
        if (fileName.indexOf(')')!=-1) {
            throw new IllegalArgumentException("not allowed, due to EditorKit!");
        }
        if (fileName.indexOf('{')!=-1) {
            throw new IllegalArgumentException("not allowed, due to EditorKit!");
        }
        if (fileName.indexOf('}')!=-1) {
            throw new IllegalArgumentException("not allowed, due to EditorKit!");
        }
        this.fileName = fileName;
    }
    
    /**
     * This constructor stores the name without the bracket checks and sets the dimension to the
     * given width and height.
     */
    ResourceImageX(String fileName, int width, int height) {
        this.fileName = fileName;
        this.dimension = new Dimension(width, height);
    }
    
    @Override
    public ImageIcon getIcon() {
        return ResourceXFactory.getInstance().getIcon(this);
    }
    
    @Override
    public byte[] getBytes() {
        return ResourceXFactory.getInstance().getBytes(this);
    }
    
    @Override
    public String getFileName() {
        return fileName;
    }
    
    public Dimension getDimension() {
        return dimension;
    }

    private String fileName;
    /**
     * Stays 0x0 when the one-argument constructor is used.
     */
    private Dimension dimension = new Dimension(0, 0);
}
