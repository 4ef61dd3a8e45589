/*
 * Splits one async response into three callbacks: headers arrive as a name-to-value map, the body
 * as a stream to read.
 */
package com.ellavik.android.engine.aidl;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Callbacks of an asynchronous HTTP request, posted in this order: status, headers, body.
 */
public interface AptvHttpEngineListener {
	void connectionResponse(int statusCode);

	void Header(HashMap<String, String> header);

	void PayLoad(InputStream response);
}
