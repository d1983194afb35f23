/*
 * Contract of a loader of images of type T, either asynchronously through callbacks or
 * synchronously with a non-null result or an IOException.
 */
package ln.ui_svg;

import java.io.IOException;

import ln.base_data.other.Image;

import org.jetbrains.annotations.NotNull;

/**
 * Loads images either in the background, delivering them to a callback, or on the calling thread.
 */
public interface ImageLoader<T> {

    void load(Image image, ImageLoadedCallback<T> callback);

    @NotNull
    T getImageSynchronous(@NotNull Image image) throws IOException;
}
