package com.seltemex.android.kfit.util;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads an image from a URL into an ImageView through the app's Volley image loader and its
 * memory cache.
 */
public class ImageLoader {

    private com.android.volley.toolbox.ImageLoader imageLoader;

    public ImageLoader(Context context) {
        // Shares the app-wide request queue and bitmap cache.
        imageLoader = VolleyAppController.getInstance(context).getImageLoader();
    }

    public void displayImage(String url, ImageView imageView) {
        // With resource id 0 for both the default and the error image, the view keeps whatever it
        // showed while loading and after a failure.
        imageLoader.get(url, com.android.volley.toolbox.ImageLoader.getImageListener(imageView, 0, 0));
    }
}
