package com.ellavik.android.engine.utils;

import com.ellavik.android.engine.aidl.AptvEngineListener;

/**
 * Completion of storing the sent feedback; nothing waits for it.
 */
class AptvEngineUtils$2$1$1 implements AptvEngineListener.StoreListener {
	final AptvEngineUtils$2$1 parent;

	AptvEngineUtils$2$1$1(AptvEngineUtils$2$1 parent) {
		this.parent = parent;
	}

	@Override
	public void onStoreCompleted() {
	}
}
