/*
 * Holds a card's type, title and description with their translation lists; it is serializable, and
 * changing serialVersionUID would make copies serialized earlier fail to read back.
 */
package com.ellavik.android.data;

import java.io.Serializable;
import java.util.List;

/**
 * General information of a card: its type ("live", "vod"), title and description, with their
 * translations; keep serialVersionUID fixed.
 */
public class CardDataGenralInfo implements Serializable {

    /**
     * Serial version id..
     */
    public static final long serialVersionUID = 1L;

    public String title;

    public String type;

    public String description;

    public List<LanguageTitleData> altTitle;

    public List<LanguageDescriptionData> altDescription;
}
