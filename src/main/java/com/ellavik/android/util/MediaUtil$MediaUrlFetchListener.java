package com.ellavik.android.util;

/**
 * Receives the playable url of a service, or the reason there is none.
 */
public interface MediaUtil$MediaUrlFetchListener {
    void onUrlReady(String url);

    void onUrlError(String message);
}
