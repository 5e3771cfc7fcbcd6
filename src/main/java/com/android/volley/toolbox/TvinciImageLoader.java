package com.android.volley.toolbox;

import com.android.volley.RequestQueue;

/**
 * The app's image loader: Volley's {@link ImageLoader} over the app's
 * request queue and bitmap memory cache. It is handed to
 * {@link NetworkImageView#setImageUrl(String, ImageLoader)} and used directly
 * through the inherited get(String, ImageListener), ImageListener and
 * ImageContainer.
 */
public class TvinciImageLoader extends ImageLoader {

    public TvinciImageLoader(RequestQueue queue, ImageCache imageCache) {
        super(queue, imageCache);
    }
}
