/*
 * Keeps one process-wide Volley RequestQueue and an ImageLoader built over it. getInstance creates
 * them on its first call and hands the same object to every later caller. Requests enter through
 * addToRequestQueue. The loader keeps decoded bitmaps in memory keyed by URL, so a repeated URL is
 * answered from the cache before the network.
 */
package com.dalletra.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley queue, kept on the application context so that every activity, fragment and
 * service shares it, with the ImageLoader that the NetworkImageViews use.
 */
public class DownloadData {
    private static DownloadData instance;
    private final RequestQueue requestQueue;
    private final ImageLoader imageLoader;

    private DownloadData(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // LruCache's default size per entry is 1, so this holds at most 20 bitmaps and drops
            // the least recently used one when a 21st arrives.
            private final LruCache<String, Bitmap> cache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public static synchronized DownloadData getInstance(Context context) {
        if (instance == null) instance = new DownloadData(context);
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
