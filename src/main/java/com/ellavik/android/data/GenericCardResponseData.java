package com.ellavik.android.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Container to hold the CardData/Programs/Highlight info list response parameters..
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GenericCardResponseData<T> extends BaseResponseData {

    /**Response header information..*/
    public Map<String, String> responseHeaders = Collections.emptyMap();

    /**Card data resonse..*/
    public List<T> results;

    /** Default constructor to initialize results.. */
    public GenericCardResponseData() {

        /** Initialize the response list for card data.. */
        results = new ArrayList<T>();

    }
    /**Start index..*/
    public int mStartIndex=1;

}
