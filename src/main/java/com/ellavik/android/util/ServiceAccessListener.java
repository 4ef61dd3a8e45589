/*
 * Turns the rows that the engine returns for a service's access query into access entries, then
 * picks one access url according to the current network. Rows without a url or access type are
 * dropped, and if none are left the fetch listener gets null at once. Otherwise selectAccessUrl is
 * tried with bandwidth values from highest to lowest for the network. The level used is written to
 * the session data that the rest of the app shares.
 */
package com.ellavik.android.util;

import com.ellavik.android.data.AccessInfoData;
import com.ellavik.android.engine.aidl.AptvEngineListener;
import com.ellavik.android.engine.data.sessiondata.sessionData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ServiceAccessListener implements AptvEngineListener.ResultListener
{
	final MediaUtil mediaUtil;
	final String serviceId;
	final MediaUtil.MediaUrlFetchListener fetchListener;
	/**
	 * May be null, in which case the connectivity is read when the result arrives.
	 */
	final NetworkUtil.Connectivity connectivity;
	final String sessionKey;

	public ServiceAccessListener(MediaUtil mediaUtil, String serviceId, MediaUtil.MediaUrlFetchListener fetchListener, NetworkUtil.Connectivity connectivity, String sessionKey) {
		this.mediaUtil = mediaUtil;
		this.serviceId = serviceId;
		this.fetchListener = fetchListener;
		this.connectivity = connectivity;
		this.sessionKey = sessionKey;
	}

	@Override
	public void ResultSet(List<HashMap<String, String>> rows) {
		List accessList = new ArrayList<>();
		if(rows != null) {
			for(int i = 0; i < rows.size(); ++i) {
				AccessInfoData info = new AccessInfoData();
				info.serviceId = this.serviceId;
				info.serviceName = this.serviceId;
				info.accessType = rows.get(i).get("ACCESS_TYPE_ID");
				info.accessUrl = rows.get(i).get("ACCESS_SERVICEURL");
				info.accessBandwidth = rows.get(i).get("BANDWIDTHREQUIREMENT");
				// Only entries with both a url and an access type are kept; a missing bandwidth
				// still passes.
				if(info.accessUrl != null && info.accessType != null) {
					accessList.add(info);
				}
			}
		}

		if(accessList.size() <= 0) {
			MediaUtil.deliverUrl(null, this.fetchListener);
		} else {
			NetworkUtil.Connectivity current = this.connectivity;
			if(current == null) {
				current = NetworkUtil.getConnectivity(this.mediaUtil.context);
			}

			// Try the best bandwidth for the network first, then fall back to lower ones.
			switch(current) {
				// On 2G only the lowest bandwidth value is tried, and its result is not checked.
				case TYPE_2G:
					this.mediaUtil.selectAccessUrl(accessList, "50", "0", this.fetchListener, this.sessionKey);
					sessionData.getInstance().bandwidthLevel = 0;
					break;
				case TYPE_3G:
					String url3g = this.mediaUtil.selectAccessUrl(accessList, "200", "0", this.fetchListener, this.sessionKey);
					sessionData.getInstance().bandwidthLevel = 1;
					if(url3g == null) {
						this.mediaUtil.selectAccessUrl(accessList, "50", "0", this.fetchListener, this.sessionKey);
						sessionData.getInstance().bandwidthLevel = 0;
					}
					break;
				// Each step sets bandwidthLevel, and a later step overwrites it only when the url
				// was null, so the level left matches the last selectAccessUrl call; e.g. "500"
				// giving null and "200" finding one leaves level 1.
				case TYPE_4G:
					String url4g = this.mediaUtil.selectAccessUrl(accessList, "500", "0", this.fetchListener, this.sessionKey);
					sessionData.getInstance().bandwidthLevel = 3;
					if(url4g == null) {
						url4g = this.mediaUtil.selectAccessUrl(accessList, "200", "0", this.fetchListener, this.sessionKey);
						sessionData.getInstance().bandwidthLevel = 1;
					}

					if(url4g == null) {
						this.mediaUtil.selectAccessUrl(accessList, "50", "0", this.fetchListener, this.sessionKey);
						sessionData.getInstance().bandwidthLevel = 0;
					}
					break;
				case TYPE_WIFI:
					String urlWifi = this.mediaUtil.selectAccessUrl(accessList, "500", "0", this.fetchListener, this.sessionKey);
					sessionData.getInstance().bandwidthLevel = 2;
					if(urlWifi == null) {
						urlWifi = this.mediaUtil.selectAccessUrl(accessList, "200", "0", this.fetchListener, this.sessionKey);
						sessionData.getInstance().bandwidthLevel = 1;
					}

					if(urlWifi == null) {
						this.mediaUtil.selectAccessUrl(accessList, "50", "0", this.fetchListener, this.sessionKey);
						sessionData.getInstance().bandwidthLevel = 0;
					}
					break;
				// Any other connectivity picks no url, so the fetch listener is not called from
				// here.
				default:
					break;
			}
		}

	}
}
