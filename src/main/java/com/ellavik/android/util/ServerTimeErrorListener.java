/*
 * Volley error handler for the server-time request. On any error it calls fetchMediaUrl again with
 * the same access info, useCommonUrl flag, listener and sessionKey, passing 0L as the fourth
 * argument.
 */
package com.ellavik.android.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ellavik.android.data.AccessInfoData;

class ServerTimeErrorListener implements Response.ErrorListener {
	final MediaUtil mediaUtil;
	final AccessInfoData accessInfo;
	final String useCommonUrl;
	final MediaUtil.MediaUrlFetchListener fetchListener;
	final String sessionKey;

	ServerTimeErrorListener(MediaUtil mediaUtil, AccessInfoData accessInfo, String useCommonUrl, MediaUtil.MediaUrlFetchListener fetchListener, String sessionKey) {
		this.mediaUtil = mediaUtil;
		this.accessInfo = accessInfo;
		this.useCommonUrl = useCommonUrl;
		this.fetchListener = fetchListener;
		this.sessionKey = sessionKey;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// The error object is never inspected, so every failure leads to this same call.
		this.mediaUtil.fetchMediaUrl(this.accessInfo, this.useCommonUrl, this.fetchListener, 0L, this.sessionKey);
	}
}
