package com.ellavik.android.data;

import com.ellavik.android.engine.data.bo.ContentFragment;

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

    public ContentFragment content;
}
