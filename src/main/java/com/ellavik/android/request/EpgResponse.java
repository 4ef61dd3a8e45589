/*
 * Holds a list of EPG content entries for a response.
 */
package com.ellavik.android.request;

import com.ellavik.android.model.EpgContent;

import java.util.ArrayList;
import java.util.List;

public class EpgResponse {
	
	public List<EpgContent> epgContents = new ArrayList<EpgContent>();

    public EpgResponse(List<EpgContent> epgContents)
	{
        // Replaces the default empty list with the caller's list, which may be null.
        this.epgContents = epgContents;
    }
}
