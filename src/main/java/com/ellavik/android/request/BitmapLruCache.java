/*
 * Adapts the androidx LruCache to Volley's ImageCache, keyed by the string the loader passes.
 */
package com.ellavik.android.request;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * The image loader's memory cache: bitmaps by url, at most maxSize bytes, the least recently used
 * dropped first.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String url, Bitmap bitmap) {
        // Sizes count bytes, so maxSize is a byte budget: a 100 x 100 ARGB_8888 bitmap counts
        // 40,000 bytes.
        return bitmap.getByteCount();
    }

    @Override
    public Bitmap getBitmap(String url) {
        // Returns null on a miss, which makes the loader fetch the image.
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
