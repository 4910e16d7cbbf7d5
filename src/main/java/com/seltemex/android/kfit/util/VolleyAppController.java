/*
 * Lazily builds one RequestQueue from the application context, plus one ImageLoader on that queue
 * backed by an in-memory bitmap cache. getInstance is synchronized, so concurrent first calls
 * still create a single instance. Calls after the first ignore the context they pass.
 */
package com.seltemex.android.kfit.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's single Volley request queue and the image loader that shares it.
 */
public class VolleyAppController {

    private static VolleyAppController instance;

    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    private VolleyAppController(Context context) {
        // Uses the application context so the long-lived singleton does not keep an Activity
        // alive.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        imageLoader = new ImageLoader(requestQueue, new LruBitmapCache());
    }

    public static synchronized VolleyAppController getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyAppController(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * Keeps decoded images in memory, up to an eighth of the heap.
     */
    private static class LruBitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

        LruBitmapCache() {
            // The limit is in kilobytes. With a 256 MB maximum heap that is 262144 KB / 8 = 32768
            // KB.
            super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
        }

        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // Measured in KB to match the limit's unit. A 400x300 bitmap with 1600 row bytes costs
            // 1600 × 300 / 1024 = 468 KB.
            return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
