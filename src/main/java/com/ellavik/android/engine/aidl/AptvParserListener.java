/*
 * Declares the parser's two callbacks: GzListener takes a fragment list that must be null-checked,
 * and NotificationListener takes one parsed push notification.
 */
package com.ellavik.android.engine.aidl;

import com.ellavik.android.engine.data.bo.AptvNotifications;
import com.ellavik.android.engine.data.bo.BaseFragment;

import java.util.List;

/** Listeners of the parser. */
public interface AptvParserListener {

	/** Gets the fragments of a gzip bundle parsed on a worker thread, or null on failure. */
	interface GzListener {
		void onParsed(List<BaseFragment> fragments);
	}

	/** Gets a push notification parsed from its XML. */
	interface NotificationListener {
		void onNotification(AptvNotifications notification);
	}
}
