/*
 * Holds one card as public fields, all null until assigned: ids and titles as strings, and nested
 * holders for general info, images, videos and the programme's times.
 */
package com.ellavik.android.data;

import java.util.List;

/**
 * A recommended content of a collection: its general info, images and videos, and the programme
 * with its start and end time..
 */
public class CardData {

    public String globalServiceId;

    public String title;

    public List<LanguageTitleData> altTitle;

    public CardDataGenralInfo generalInfo;

    public CardDataImages images;

    public CardDataVideos videos;

    public Content content;

    /**
     * The programme the card shows: its start and end ("yyyy-MM-dd'T'HH:mm:ss").
     */
    public static class Content {
        /**
         * Both times stay strings, so callers must parse them with the stated pattern before
         * comparing.
         */
        public String startDate;
        public String endDate;
    }
}
