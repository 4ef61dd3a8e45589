/*
 * Plain bean of match URL strings, match start and end times, and a provider; Jackson skips
 * unknown JSON properties.
 */
package com.ellavik.android.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * <p/>
 * Match info..
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MatchInfo {

    public String matchUrl;
    public String statusUrl;
    public String matchStartTime;
    public String matchEndTime;
    public String matchDataUrl;
    public String matchDataProvider;
    public String matchMobileUrl;
}
