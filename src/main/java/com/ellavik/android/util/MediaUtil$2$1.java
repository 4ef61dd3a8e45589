/*
 * Final step of a paid media url fetch. It holds the enclosing MediaUtil$2 state plus the purchase
 * item and data, and onValidated turns the server's answer into a url that it passes to
 * MediaUtil.deliverUrl.
 */
package com.ellavik.android.util;

import com.ellavik.android.engine.utils.AptvEngineUtils;

import java.security.SignatureException;

/**
 * Once the server has validated the paid item (an answer other than "FAILED;reason"), builds the
 * url with it; a refused validation delivers no url.
 */
class MediaUtil$2$1 {
	final MediaUtil$2 parent;
	final String purchaseItem;
	final String purchaseData;

	MediaUtil$2$1(MediaUtil$2 parent, String purchaseItem, String purchaseData) {
		this.parent = parent;
		this.purchaseItem = purchaseItem;
		this.purchaseData = purchaseData;
	}

	void onValidated(String response) {
		String signedUrl = null;
		if (response != null && !response.startsWith("FAILED")) {
			MediaUtil util = parent.mediaUtil;
			// If useCommonUrl is not "1", buildSignedUrl signs a url from the title, service type
			// id, access type, position and sessionKey. If it is "1", Common.buildMediaUrl builds
			// the url from the access url and serviceId.
			if (!parent.useCommonUrl.equalsIgnoreCase("1")) {
				try {
					signedUrl = AptvEngineUtils.buildSignedUrl(util.context, parent.accessInfo.accessUrl, util.cardData.title, util.cardData.getServiceTypeId() + "", purchaseItem, purchaseData, null, parent.accessInfo.accessType, parent.position, parent.sessionKey);
				} catch (SignatureException e) {
					// A SignatureException leaves signedUrl null.
					e.printStackTrace();
				}
			} else {
				signedUrl = Common.buildMediaUrl(parent.accessInfo.accessUrl, parent.accessInfo.serviceId, util.context, purchaseItem, purchaseData, parent.sessionKey);
			}
		}
		// This is reached on every path, so the fetch listener hears back even when the url is
		// null.
		MediaUtil.deliverUrl(signedUrl, parent.fetchListener);
	}
}
