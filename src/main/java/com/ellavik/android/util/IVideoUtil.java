/*
 * Fetches video-on-demand data by object type and id, reporting through a listener.
 */
package com.ellavik.android.util;

public interface IVideoUtil {
	void fetchVodData(String objectType, String vodId, final VideoOnDemandUtil.VODDatafetchListener vodDatafetchListener);
}
