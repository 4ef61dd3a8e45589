/*
 * A Runnable that requests the picture through the shared image loader and calls
 * PushIntentService.showNotification once, with the bitmap or with null.
 */
package com.ellavik.android.push;

import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ellavik.android.util.MyVolley;

/**
 * Runs on the main thread: loads the push message's picture (the app's image loader), then shows
 * the notification with it, or without it when it cannot be loaded.
 */
public class ShowImageNotification implements Runnable {

	public final Context context;
	public final String imageUrl;
	public final Intent intent;

	public ShowImageNotification(Context context, String imageUrl, Intent intent) {
		this.context = context;
		this.imageUrl = imageUrl;
		this.intent = intent;
	}

	@Override
	public void run() {
		MyVolley.imageLoader.get(imageUrl, new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				// ImageLoader answers at once, with a null bitmap on a cache miss; that call is
				// skipped and the later answer is shown, while a cache hit shows the notification
				// straight away.
				if (response.getBitmap() != null || !isImmediate) {
					PushIntentService.showNotification(context, intent, response.getBitmap());
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// A load error still shows the notification, just without a picture.
				PushIntentService.showNotification(context, intent, null);
			}
		});
	}
}
