/*
 * Stand-in for ExoPlayer v1's AudioCapabilitiesReceiver (com.google.android.exoplayer.audio): while
 * registered, it follows the HDMI audio plug broadcast and tells its listener when the output's
 * audio capabilities change.
 */
package com.google.android.exoplayer.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import androidx.core.content.ContextCompat;

public final class AudioCapabilitiesReceiver {

    public interface Listener {
        void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities);
    }

    private final Context context;
    private final Listener listener;
    private AudioCapabilities capabilities;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isInitialStickyBroadcast()) {
                AudioCapabilities changed = fromIntent(intent);
                if (!changed.equals(capabilities)) {
                    capabilities = changed;
                    listener.onAudioCapabilitiesChanged(changed);
                }
            }
        }
    };

    public AudioCapabilitiesReceiver(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Starts following the output; returns its capabilities now. */
    public AudioCapabilities register() {
        Intent sticky = ContextCompat.registerReceiver(context, receiver,
                new IntentFilter(AudioManager.ACTION_HDMI_AUDIO_PLUG), ContextCompat.RECEIVER_NOT_EXPORTED);
        capabilities = fromIntent(sticky);
        return capabilities;
    }

    public void unregister() {
        context.unregisterReceiver(receiver);
    }

    /** No plugged output means plain stereo PCM. */
    static AudioCapabilities fromIntent(Intent intent) {
        if (intent == null || intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0) == 0) {
            return new AudioCapabilities(new int[] {android.media.AudioFormat.ENCODING_PCM_16BIT}, 2);
        }
        return new AudioCapabilities(intent.getIntArrayExtra(AudioManager.EXTRA_ENCODINGS),
                intent.getIntExtra(AudioManager.EXTRA_MAX_CHANNEL_COUNT, 2));
    }
}
