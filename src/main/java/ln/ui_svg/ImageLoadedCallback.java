/*
 * Single-method callback taking the requested key and one delivered result.
 */
package ln.ui_svg;

import ln.base_data.other.Image;

/**
 * Receives what ImageLoader.load delivers: a placeholder first, then the image or a fallback.
 */
public interface ImageLoadedCallback<T> {

    void loadFinished(Image image, T result);
}
