/*
 * A checked exception carrying the numeric reason a DRM stream cannot play, also put in its
 * message.
 */
package com.ellavik.android.media.exomedia;

/**
 * A stream whose DRM this device cannot play. reason 0: DRM not supported, 1: scheme not
 * supported, anything else: unknown.
 */
public class UnsupportedDrmException extends Exception {

    public final int reason;

    public UnsupportedDrmException(int reason) {
        super("Unsupported DRM, reason " + reason);
        this.reason = reason;
    }
}
