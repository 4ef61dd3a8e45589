/*
 * Declares the download calls: time-stamp requests report through newTimeStampListener, and
 * purchase-item fetches report through AptvHttpEngineListener.
 */
package com.ellavik.android.engine.aidl;

import java.util.List;

/**
 * Downloads the service guide and purchase items from the operator's guide server.
 */
public interface AptvDM {
	void fetchPitems(List<String> pitemIds, AptvHttpEngineListener listener);

	void cancelRequests();

	void requestNewTimeStamp(AptvDMListener.newTimeStampListener timeStampListener);
}
