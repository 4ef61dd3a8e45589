/*
 * Base model for a content card: a set of public, serializable display fields plus defaults that
 * the card subclasses override. By default a card reports LIVETV, has two empty info lines and is
 * not subscribed. Its service type id is read from the shared session, and its title is translated
 * to Hindi when the app language setting asks for it.
 */
package com.ellavik.android.model;

import com.ellavik.android.config.ApplicationSettings;
import com.ellavik.android.data.CardDataGenralInfo;
import com.ellavik.android.data.CardDataImages;
import com.ellavik.android.data.CardDataVideos;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.util.LocalLanguageUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class BaseCardData implements Serializable {

    public enum ContentType {
        LIVETV,
        VOD,
        MOVIE,
        SPORTS
    }

    public ContentType mType;
    public String _id;
    public String title;
    public String serviceID;
    public String subTitle;
    public String info;
    public String globalID;
    public String category;
    public ArrayList<NavigationOptionsMenu> cardNavigationMenu;
    public CardDataImages images;
    public CardDataVideos videos;
    public CardDataGenralInfo generalInfo;
    public String primaryActionDesc;
    public String secondaryActionDesc;
    public String language;
    public String imgUri;
    public String validFrom;
    public String startDate;
    public String endDate;
    public ArrayList<BaseCardData> relatedCards;

    public enum primaryActionType {Upgrade, Play}

    ;


    public ContentType getContentType() {
        return ContentType.LIVETV;
    }

    public String getFirstLineInfo() {
        return "";

    }

    public String getSecondLineInfo() {
        return "";
    }

    /**
     * Parses the session's serviceType string, and any failure is swallowed so the fallback is
     * returned. For example "3" gives 3, while null or "abc" gives 0. Subclasses repeat this logic
     * and change only the fallback.
     */
    public int getServiceTypeId() {
        int serviceTypeInt = 0;
        try {
            if (sessionData.getInstance().serviceType != null) {
                serviceTypeInt = Integer.parseInt(sessionData.getInstance().serviceType);
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return serviceTypeInt;

    }

    /**
     * Keeps the raw title when the language is not Hindi or when translate returns null, so the
     * result is null only if title is null.
     */
    public String getLocalTitle() {
        String localTitle = title;
        if ( ApplicationSettings.language== LocalLanguageUtil.LANGUAGE.HINDI) {
            String translation =   LocalLanguageUtil.translate(localTitle,LocalLanguageUtil.LANGUAGE.HINDI);
            if (translation != null)
                localTitle = translation;

        }
        return localTitle;

    }

    public Boolean getSubscriptionStatus() {
        return false;
    }


}
