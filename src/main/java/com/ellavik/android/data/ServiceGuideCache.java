/*
 * A raw-typed LruCache; without a sizeOf override, maxSize counts entries.
 */
package com.ellavik.android.data;

import androidx.collection.LruCache;

public class ServiceGuideCache extends LruCache {


    public ServiceGuideCache(int maxSize) {
        super(maxSize);
    }
}
