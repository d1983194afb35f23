/*
 * Loads an icon image in the background for a receiver: the constructor hands the receiver and
 * advice to the superclass and keeps the file name and target size. doInBackground asks
 * ImageLoaderHelper to load that file at that size.
 */
package jvm.ui_svg.resources;

import java.awt.Dimension;
import java.awt.Image;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AsynchronousIconImageLoader extends AsynchronousImageWorker {
    
    AsynchronousIconImageLoader(AsynchronousImageReceiverInterface receiver, AdviceInterface advice, String fileName, 
            Dimension size) {
        super(receiver, advice);
        this.size = size;
        this.fileName = fileName;
    }

    @Override
    protected Image doInBackground() {        
        try {
            return ImageLoaderHelper.create().loadImage(this.fileName, this.size);
        } catch (Exception e) {
            log.debug("the given image {} [width={},height={}] cannot be loaded asynchronously", 
                    fileName, size.width, size.height);
            // Any exception is logged at debug level only, and the task yields null rather than
            // rethrowing.
            return null;
        }
    }
    
    private static final Logger log = LoggerFactory.getLogger(AsynchronousIconImageLoader.class);
    
    private final Dimension size;
    private final String fileName;
}
