/*
 * After session data has been stored, posts the home-screen preparation to the main thread.
 */
package com.ellavik.android.ui;

import com.ellavik.android.engine.aidl.AptvEngineListener.StoreListener;
import com.ellavik.android.engine.utils.AptvEngineUtils;

class SplashSessionSavedListener implements StoreListener {
	final SplashActivty activity;

	SplashSessionSavedListener(SplashActivty activity) {
		this.activity = activity;
	}

	@Override
	public final void onStoreCompleted() {
		// Posted rather than called, because the store callback is not assumed to run on the UI
		// thread.
		AptvEngineUtils.postToMainThread("alias_prepareHomeScreen", activity);
	}
}
