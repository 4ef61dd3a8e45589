/*
 * Stand-in for ExoPlayer v1's DefaultBandwidthMeter (com.google.android.exoplayer.upstream). The
 * stand-in player streams through android.media.MediaPlayer, which reports no transfers, so the
 * meter takes no samples and its listener is never called.
 */
package com.google.android.exoplayer.upstream;

import android.os.Handler;

public class DefaultBandwidthMeter implements BandwidthMeter {

    public DefaultBandwidthMeter() {
    }

    /**
     * Both arguments are dropped, unlike the library's meter.
     */
    public DefaultBandwidthMeter(Handler eventHandler, EventListener eventListener) {
    }
}
