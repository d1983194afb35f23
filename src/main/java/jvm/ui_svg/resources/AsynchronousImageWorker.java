/*
 * Subclasses do the loading in doInBackground; done() then runs on the event thread, turns any
 * failure into null, hands the result to the receiver and only afterwards calls the advice, so the
 * advice always sees the image already delivered.
 */
package jvm.ui_svg.resources;

import java.awt.Image;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

/**
 * Loads an image in doInBackground(); when done, on the event thread, hands it to the receiver
 * and then tells the advice.
 */
public abstract class AsynchronousImageWorker extends SwingWorker<Image, Void> {

    private final AsynchronousImageReceiverInterface receiver;
    private final AdviceInterface advice;

    protected AsynchronousImageWorker(AsynchronousImageReceiverInterface receiver, AdviceInterface advice) {
        this.receiver = receiver;
        this.advice = advice;
    }

    @Override
    protected void done() {
        Image image;
        try {
            image = get();
        } catch (InterruptedException | ExecutionException e) {
            image = null;
        }
        receiver.receiveImage(image);
        advice.advise();
    }
}
