package com.ellavik.android.engine.aidl;

/**
 * Image loading with a memory and a file cache.
 */
public interface AptvLazyLoading {
}
