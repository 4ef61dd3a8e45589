/*
 * A DemoPlayer.RendererBuilder that points the MediaPlayer at one URL with a User-Agent header;
 * MediaPlayer then fetches and reads the stream itself.
 */
package com.ellavik.android.media.exomedia;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds DemoPlayer's source for an HLS (or any) stream URL: MediaPlayer reads it itself, sending
 * the player's user agent. Audio output and bandwidth are left to MediaPlayer.
 */
public class HlsRendererBuilder implements DemoPlayer.RendererBuilder {

    private final Context context;
    private final String userAgent;
    private final String url;

    public HlsRendererBuilder(Context context, String userAgent, String url, AudioCapabilities audioCapabilities,
            DefaultBandwidthMeter bandwidthMeter) {
        this.context = context;
        this.userAgent = userAgent;
        this.url = url;
    }

    @Override
    public void buildRenderers(MediaPlayer mediaPlayer) throws IOException {
        // A new header map is built on each call, so every prepare sends the user agent given at
        // construction.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", userAgent);
        // Uri.parse does not check the url; a bad or unreachable one fails either here, as an
        // exception DemoPlayer.prepare reports, or later through the player's onError.
        mediaPlayer.setDataSource(context, Uri.parse(url), headers);
    }
}
