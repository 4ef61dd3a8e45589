/*
 * Wraps the card's video links in one list; serializing it also serializes each LinkData.
 */
package com.ellavik.android.data;

import java.io.Serializable;
import java.util.List;

/**
 * Links to the videos of a card; keep serialVersionUID fixed.
 */
public class CardDataVideos implements Serializable {

    /**
     * Serial version id..
     */
    public static final long serialVersionUID = 1L;

    public List<LinkData> values;
}
