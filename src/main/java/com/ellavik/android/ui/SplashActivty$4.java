package com.ellavik.android.ui;

import com.ellavik.android.engine.aidl.AptvEngineListener.StoreListener;
import com.ellavik.android.engine.utils.AptvEngineUtils;

class SplashActivty$4 implements StoreListener {
	final SplashActivty activity;

	SplashActivty$4(SplashActivty activty) {
		activity = activty;
	}

	@Override
	public final void onStoreCompleted() {
		AptvEngineUtils.postToMainThread("alias_prepareHomeScreen", activity);
	}
}
