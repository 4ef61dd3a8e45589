/*
 * Declares blocking requests that return the response body as a stream, and an asynchronous
 * request that reports through AptvHttpEngineListener.
 */
package com.ellavik.android.engine.aidl;

import java.io.InputStream;

/**
 * HTTP requests to the operator's servers.
 */
public interface AptvHttpEngine {
	/** @param requestType 1 for GET, 2 for POST */
	InputStream doRequest(int requestType, String url);

	void setBody(String data);

	InputStream doPost(String url);

	void startAsyncRequest(String url, AptvHttpEngineListener listener);
}
