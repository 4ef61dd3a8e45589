/*
 * Receives the purchase rows of a subscribed service and turns them into a playable url for
 * MediaUtil.fetchMediaUrl's caller. Missing purchase values fall back to "trial". For the AIRTEL
 * operator type it may send a validation request through the MediaUtil's http engine instead of
 * building the url. Otherwise it builds either a signed url or a common url, depending on
 * useCommonUrl, and hands it to MediaUtil.deliverUrl.
 */
package com.ellavik.android.util;

import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.ellavik.android.data.AccessInfoData;
import com.ellavik.android.engine.aidl.AptvEngineListener;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.engine.net.AptvHttpEngineImpl;
import com.ellavik.android.engine.utils.AptvEngineUtils;
import com.ellavik.android.ui.AppApplication;

import java.security.SignatureException;
import java.util.HashMap;
import java.util.List;

class MediaUtil$2 implements AptvEngineListener.ResultListener {
	final MediaUtil mediaUtil;
	/**
	 * The value "1", matched ignoring case, selects Common.buildMediaUrl; any other value selects
	 * the signed url.
	 */
	final String useCommonUrl;
	final AccessInfoData accessInfo;
	final long position;
	final String sessionKey;
	final MediaUtil.MediaUrlFetchListener fetchListener;
	final AptvEngineImpl engine;

	MediaUtil$2(MediaUtil mediaUtil, String useCommonUrl, AccessInfoData accessInfo, long position, String sessionKey, MediaUtil.MediaUrlFetchListener fetchListener, AptvEngineImpl engine) {
		this.mediaUtil = mediaUtil;
		this.useCommonUrl = useCommonUrl;
		this.accessInfo = accessInfo;
		this.position = position;
		this.sessionKey = sessionKey;
		this.fetchListener = fetchListener;
		this.engine = engine;
	}

	@Override
	public void ResultSet(List<HashMap<String, String>> xmlnodelist) {
		// This stays null if signing throws, so deliverUrl then reports an error rather than a
		// url.
		String signedUrl = null;
		String purchaseItem = new String();
		String purchaseData = new String();
		// Only the first row is read; a null or empty list leaves both values empty, which become
		// "trial" below.
		if(xmlnodelist != null && xmlnodelist.size() > 0) {
			purchaseData = xmlnodelist.get(0).get("PURCHASEDATA_ID_NAME");
			purchaseItem = xmlnodelist.get(0).get("PURCHASEITEM_ID_NAME");
		}

		// A missing key gives null, which TextUtils.isEmpty treats as empty.
		if(TextUtils.isEmpty(purchaseItem)) {
			purchaseItem = "trial";
		}

		if(TextUtils.isEmpty(purchaseData)) {
			purchaseData = "trial";
		}
		if(AppApplication.operatorType == AppApplication.OPERATOR_TYPES.AIRTEL) {
			// In the condition below && binds tighter than ||, so no active network or a
			// disconnected one also takes the validation path, even for a trial item.
			NetworkInfo activeNetworkInfo = ((ConnectivityManager)this.mediaUtil.context.getSystemService("connectivity")).getActiveNetworkInfo();
			// Off wifi, a paid item has to be validated by the server before playing.
			if(activeNetworkInfo == null || !activeNetworkInfo.isConnected() || activeNetworkInfo.getType() != 1 && !purchaseItem.equalsIgnoreCase("trial")) {
				MediaUtil util = mediaUtil;
				HashMap<String, String> headers = new HashMap<>();
				headers.put("aContentType", "application/x-www-form-urlencoded");
				HashMap<String, String> params = new HashMap<>();
				if (util.httpEngine != null) {
					util.httpEngine.asyncPending = false;
				}

				// The new engine replaces the MediaUtil's shared httpEngine; its body is empty and
				// its headers start with the form content type.
				util.httpEngine = new AptvHttpEngineImpl(util.context);
				util.httpEngine.bodyParams = params;
				util.httpEngine.requestHeaders = headers;
				String finalPurchaseItem = purchaseItem;
				String finalPurchaseData = purchaseData;
				MediaUtil$2$1 validationListener = new MediaUtil$2$1(this, finalPurchaseItem, finalPurchaseData);

				String sgDUIp = "";

				// The host is read from the manifest meta-data under "sgduip" (128 is
				// GET_META_DATA); on any failure sgDUIp keeps its initial value.
				try {
					ApplicationInfo appInfo = util.context.getPackageManager().getApplicationInfo(util.context.getPackageName(), 128);
					sgDUIp = appInfo.metaData.getString("sgduip");
				} catch (Exception e) {
					;
				}

				// For purchaseItem "gold" and purchaseData "p1" the query is
				// purchaseItem=gold&purchaseData=p1&IsRTSP=yes.
				String urlToHit = "http://" + sgDUIp + "/RequestResponse/ManageMinutes?purchaseItem=" + finalPurchaseItem + "&purchaseData=" + finalPurchaseData + "&IsRTSP=yes";
				// The session header is added only when sessionData has a header name.
				if (sessionData.getInstance().headerName != null) {
					HashMap<String, String> map = new HashMap<>();
					map.put(sessionData.getInstance().headerName, sessionData.getInstance().headerValue);
					util.httpEngine.requestHeaders.putAll(map);
				}

				// On this path nothing here calls deliverUrl; any url reaches the fetch listener
				// through the validation listener.
				util.httpEngine.startAsyncRequest(urlToHit, new MediaUtil$3(util, validationListener));
			} else {
				if(!this.useCommonUrl.equalsIgnoreCase("1")) {
					try {
						// The resume position and session key are passed into the signed url.
						signedUrl = AptvEngineUtils.buildSignedUrl(this.mediaUtil.context, this.accessInfo.accessUrl, this.mediaUtil.cardData.title, this.mediaUtil.cardData.getServiceTypeId() + "", purchaseItem, purchaseData, null, this.accessInfo.accessType, this.position, this.sessionKey);
					} catch (SignatureException e) {
						e.printStackTrace();
					}
				} else {
					signedUrl = Common.buildMediaUrl(this.accessInfo.accessUrl, this.accessInfo.serviceId, this.mediaUtil.context, purchaseItem, purchaseData, this.sessionKey);
				}

				MediaUtil.deliverUrl(signedUrl, this.fetchListener);
			}
		} else {
			// Every other operator type builds the url at once, the same way as the wifi branch
			// above.
			if(!this.useCommonUrl.equalsIgnoreCase("1")) {
				try {
					signedUrl = AptvEngineUtils.buildSignedUrl(this.mediaUtil.context, this.accessInfo.accessUrl, this.mediaUtil.cardData.title, this.mediaUtil.cardData.getServiceTypeId() + "", purchaseItem, purchaseData, null, this.accessInfo.accessType, this.position, this.sessionKey);
				} catch (SignatureException e) {
					e.printStackTrace();
				}
			} else {
				signedUrl = Common.buildMediaUrl(this.accessInfo.accessUrl, this.accessInfo.serviceId, this.mediaUtil.context, purchaseItem, purchaseData, this.sessionKey);
			}

			MediaUtil.deliverUrl(signedUrl, this.fetchListener);
		}

	}
}
