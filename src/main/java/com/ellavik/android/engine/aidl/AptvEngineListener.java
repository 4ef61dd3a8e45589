/*
 * Collects the single-method callbacks for the engine's async calls: rows, fragments, a single
 * fragment, store completion and the push registration outcome.
 */
package com.ellavik.android.engine.aidl;

import com.ellavik.android.engine.data.bo.BaseFragment;

import java.util.HashMap;
import java.util.List;

/**
 * Callbacks of the engine's asynchronous calls; each is posted on the main looper.
 */
public interface AptvEngineListener {

	/** Rows of a query, one map of column name to value per row; null when nothing was found. */
	interface ResultListener {
		void ResultSet(List<HashMap<String, String>> result);
	}

	interface DetailsListener {
		void onDetailsReceived(List<BaseFragment> details);
	}

	interface DetailListener {
		void onDetailReceived(BaseFragment detail);
	}

	interface StoreListener {
		/**
		 * Carries no data, so the caller learns only that the save or removal has finished.
		 */
		void onStoreCompleted();
	}

	/** Outcome of a push registration request: code 1 success, -1 failure. */
	interface NotificationListener {
		void onNotificationResponse(String status, int code);
	}
}
