/*
 * Callback given to saveFragmentsAsync; it keeps its FeedbackSentListener but does nothing when
 * storing completes.
 */
package com.ellavik.android.engine.utils;

import com.ellavik.android.engine.aidl.AptvEngineListener;

/**
 * Completion of storing the sent feedback; nothing waits for it.
 */
class FeedbackStoredListener implements AptvEngineListener.StoreListener {
	final FeedbackSentListener parent;

	FeedbackStoredListener(FeedbackSentListener parent) {
		this.parent = parent;
	}

	@Override
	public void onStoreCompleted() {
	}
}
