/*
 * Video-on-demand card. It overrides the content type, the service type fallback (4) and the
 * subscription check. Its info lines keep the base defaults of empty strings.
 */
package com.ellavik.android.model;

import com.ellavik.android.engine.data.sessiondata.sessionData;

import java.util.HashMap;

public class VideoCardData extends BaseCardData {
    public static final String TAG = "VideoCardData";
    public String firstLine = "";
    public String secondLine = "";
    public int i = 0;

    @Override
    public ContentType getContentType() {
        return ContentType.VOD;
    }


    @Override
    public int getServiceTypeId() {
        // Returned when the session serviceType is null or fails to parse as an integer.
        int serviceTypeInt = 4;
        try {
            if (sessionData.getInstance().serviceType != null) {
                serviceTypeInt = Integer.parseInt(sessionData.getInstance().serviceType);
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return serviceTypeInt;

    }

    @Override
    public Boolean getSubscriptionStatus() {
        // Same two-step rule as the live card, but it never touches subscriptionPending. The
        // freeServices check runs last, so an id missing from that map turns a false from
        // subscribedServices into true.
        Boolean result = false;
        HashMap<String, String> subscribedMap = (HashMap<String, String>) sessionData.getInstance().serviceMap.get("subscribedServices");
        if (subscribedMap != null) {
            String resultStr = subscribedMap.get(serviceID);
            if (resultStr != null) {
                result = true;
            } else
                result = false;

        }
        HashMap<String, String> freeServiceMap = (HashMap<String, String>) sessionData.getInstance().serviceMap.get("freeServices");
        if (freeServiceMap != null) {
            if (!freeServiceMap.containsKey(serviceID)) {
                result = true;
            }
        }
        return result;
    }

}
