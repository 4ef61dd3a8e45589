package com.ellavik.android.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Container to hold the Program list response parameters..
 */
public class EPGResponseData {

	/**Response header information..*/
	public Map<String, String> responseHeaders = Collections.emptyMap();

	/**Card data resonse..*/
	public List<CollectionResults> results;

	/** Default constructor to initialize results.. */
	public EPGResponseData() {

		/** Initialize the response list for card data.. */
		results = new ArrayList<CollectionResults>();
	 
	}

	/**Start index..*/
	public int mStartIndex=1;

	
}
