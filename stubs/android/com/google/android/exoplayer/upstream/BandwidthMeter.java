/*
 * Stand-in for ExoPlayer v1's BandwidthMeter (com.google.android.exoplayer.upstream): a meter of
 * download bandwidth, whose listener hears each sample.
 */
package com.google.android.exoplayer.upstream;

public interface BandwidthMeter {

    interface EventListener {
        void onBandwidthSample(int elapsedMs, long bytes, long bitrate);
    }
}
