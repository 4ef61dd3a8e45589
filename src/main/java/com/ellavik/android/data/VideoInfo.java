package com.ellavik.android.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * Container to hold the video information..
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoInfo implements Serializable {

    /**
     * Serial version id
     */
    public static final long serialVersionUID = 5444134620786836582L;

    /**
     * Unknown JSON properties are ignored. Each key maps to the list named in its annotation.
     */
    @JsonProperty("cdnTypes")
    public List<String> cdnTypes;

    @JsonProperty("languages")
    public List<String> languages;

    @JsonProperty("quality")
    public List<String> quality;

    @JsonProperty("profiles")
    public List<String> profiles;

    @JsonProperty("cameraAngles")
    public List<String> cameraAngles;

    /**
     * A key absent from the JSON leaves its list empty rather than null, so callers can iterate it
     * without a check.
     */
    public VideoInfo() {
        /**Initialize the array list object .*/
        cdnTypes = new ArrayList<String>();
        /**Initialize the array list object .*/
        languages = new ArrayList<String>();
        /**Initialize the array list object .*/
        quality = new ArrayList<String>();
        /**Initialize the array list object .*/
        profiles = new ArrayList<String>();
        /**Initialize the array list object .*/
        cameraAngles = new ArrayList<String>();
    }
}
