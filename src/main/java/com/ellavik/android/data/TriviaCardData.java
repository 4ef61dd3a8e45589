/*
 * Jackson bean for a trivia card with ids, title, type, and general info, images and videos
 * objects; unknown fields are ignored.
 */
package com.ellavik.android.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TriviaCardData {

    public String _id;

    public String globalServiceId;

    public String title;

    public CardDataGenralInfo generalInfo;

    public CardDataImages images;

    public CardDataVideos videos;

    public String _type;


}
