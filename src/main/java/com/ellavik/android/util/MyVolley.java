/*
 * Holds one Volley request queue and image loader for the app; init must run first, or
 * getRequestQueue throws IllegalStateException.
 */
package com.ellavik.android.util;

import android.app.ActivityManager;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.ellavik.android.request.BitmapLruCache;

public class MyVolley {

    public static RequestQueue requestQueue = null;
    public static ImageLoader imageLoader = null;
    public static int cacheSize = 100;

    public static void init(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A quarter of the app's memory class converted from megabytes, e.g. 128 gives
        // 128*1024*1024/4 = 33554432, passed to BitmapLruCache as its size.
        cacheSize = am.getMemoryClass() * 1024 * 1024 / 4;
        requestQueue = Volley.newRequestQueue(context);
        imageLoader = new ImageLoader(requestQueue, new BitmapLruCache(cacheSize));
    }

    public static RequestQueue getRequestQueue() {
        if (requestQueue != null) {
            return requestQueue;
        } else {
            throw new IllegalStateException("RequestQueue not initialized");
        }
    }
}
