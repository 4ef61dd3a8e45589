/*
 * Fetches the time server's reply with a GET and turns the raw bytes into a trimmed string that
 * the listener can parse as a number. The reply's cache headers are passed along, so Volley caches
 * it as usual.
 */
package com.ellavik.android.util;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

/**
 * Asks the time server for its clock; the answer is the seconds since the epoch as plain text,
 * handed on without surrounding white space.
 */
class ServerTimeRequest extends StringRequest {

	ServerTimeRequest(MediaUtil mediaUtil, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(Request.Method.GET, url, listener, errorListener);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		// The bytes are read in the platform's default charset, and trim drops a trailing newline:
		// "1700000000\n" becomes "1700000000".
		return Response.success(new String(response.data).trim(), HttpHeaderParser.parseCacheHeaders(response));
	}
}
