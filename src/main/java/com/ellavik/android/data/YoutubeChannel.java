/*
 * Serializable Jackson bean holding a channel title, gid and channelId; unknown JSON fields are
 * ignored.
 */
package com.ellavik.android.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class YoutubeChannel implements Serializable {
    public String title;
    public String gid;
    public String channelId;

}
