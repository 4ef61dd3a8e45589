/*
 * Live-channel card that builds its two info lines from the session's content map. It looks up the
 * list stored under the upper-cased title and reads only its first ContentFragment: the name
 * becomes the first line and the start and end times the second. Each result is also kept in the
 * firstLine and secondLine fields. The service type falls back to 1, and the subscription check
 * reads the session's service maps and updates its subscriptionPending flag.
 */
package com.ellavik.android.model;

import com.ellavik.android.engine.data.bo.ContentFragment;
import com.ellavik.android.engine.data.sessiondata.sessionData;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class LiveCardData extends BaseCardData {
    public static final String TAG = "LiveCardData";
    public String firstLine = "";
    public String secondLine = "";
    public int i = 0;

    @Override
    public ContentType getContentType() {
        return ContentType.LIVETV;
    }

    @Override
    public String getFirstLineInfo() {
        sessionData.getInstance().getContentMap();
        // The title must be non-null because it is upper-cased to form the key. A missing key or
        // an empty list leaves firstLine at its previous value, which starts empty.
        List<ContentFragment> list = (List<ContentFragment>) sessionData.getInstance().getContentMap().get(title.toUpperCase());
        if (list != null) {
            if (list.size() > 0) {
                firstLine = list.get(0).name;
            }
        }
        return firstLine;
    }

    @Override
    public String getSecondLineInfo() {
        sessionData.getInstance().getContentMap();
        List<ContentFragment> list = (List<ContentFragment>) sessionData.getInstance().getContentMap().get(title.toUpperCase());
        // Reset on every call, unlike firstLine, so a missing entry or a parse failure yields an
        // empty string.
        secondLine = "";
        if (list != null && list.size() > 0) {
            Date contentStartTime = new Date();
            try {
                // Both times must match "yyyy-MM-dd HH:mm:ss" and are printed as "h:mm a". A start
                // at 18:30:00 and an end at 19:00:00 give "6:30 PM-7:00 PM". If either time fails
                // to parse, secondLine stays empty.
                contentStartTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(list.get(0).startTime);
                Date contentEndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(list.get(0).endTime);
                DateFormat sdf = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
                secondLine = sdf.format(contentStartTime) + "-" + sdf.format(contentEndTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        return secondLine;
    }

    @Override
    public int getServiceTypeId() {
        // Fallback used when the session serviceType is null or not an integer.
        int serviceTypeInt = 1;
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
        // The result starts false. If subscribedServices exists, true means serviceID is a key
        // there, and a match also clears subscriptionPending. If freeServices then exists and does
        // not contain serviceID, the result becomes true and pending is cleared, whatever the
        // first step found. For example, an id absent from both maps returns true. The casts
        // assume both entries are HashMap<String, String>.
        boolean result = false;
        HashMap<String, String> subscribedMap = (HashMap<String, String>) sessionData.getInstance().serviceMap.get("subscribedServices");
        if (subscribedMap != null) {
            String resultStr = subscribedMap.get(serviceID);
            if (resultStr != null) {
                result = true;
                sessionData.getInstance().subscriptionPending = false;
            } else
                result = false;
        }

        HashMap<String, String> freeServiceMap = (HashMap<String, String>) sessionData.getInstance().serviceMap.get("freeServices");
        if (freeServiceMap != null) {
            if (!freeServiceMap.containsKey(serviceID)) {
                sessionData.getInstance().subscriptionPending = false;
                result = true;
            }

        }
        return result;
    }
}
