/*
 * Receives the time server's reply and starts the media url fetch with it, passing on the access
 * info, common-url flag, fetch listener and session key it was built with. Whatever the reply,
 * fetchMediaUrl is called: with the parsed number, or with 0 when the reply is null or not a whole
 * number.
 */
package com.ellavik.android.util;

import com.android.volley.Response;
import com.ellavik.android.data.AccessInfoData;

class ServerTimeListener implements Response.Listener<String> {
	final MediaUtil mediaUtil;
	final AccessInfoData accessInfo;
	final String useCommonUrl;
	final MediaUtil.MediaUrlFetchListener fetchListener;
	final String sessionKey;

	ServerTimeListener(MediaUtil mediaUtil, AccessInfoData accessInfo, String useCommonUrl, MediaUtil.MediaUrlFetchListener fetchListener, String sessionKey) {
		this.mediaUtil = mediaUtil;
		this.accessInfo = accessInfo;
		this.useCommonUrl = useCommonUrl;
		this.fetchListener = fetchListener;
		this.sessionKey = sessionKey;
	}

	@Override
	public void onResponse(String response) {
	    String serverTime = response;
		if(serverTime == null) {
			try {
				this.mediaUtil.fetchMediaUrl(this.accessInfo, this.useCommonUrl, this.fetchListener, 0L, this.sessionKey);
			} catch (Exception e) {
			}
		} else {
			try {
				// "1700000000" parses to that long, while "12a" throws NumberFormatException and
				// falls to the catch; an exception from the fetchMediaUrl call below also lands
				// there, so the fetch is then made again with 0.
				long time = Long.parseLong(serverTime);
				this.mediaUtil.fetchMediaUrl(this.accessInfo, this.useCommonUrl, this.fetchListener, time, this.sessionKey);
			} catch (Exception e) {
				this.mediaUtil.fetchMediaUrl(this.accessInfo, this.useCommonUrl, this.fetchListener, 0L, this.sessionKey);
			}
		}

	}
}
