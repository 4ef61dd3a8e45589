/*
 * Stores the picture's URI and MIME type as strings and its validity window as longs.
 */
package com.ellavik.android.engine.data.bo;

/** A picture of the guide (PREVIEW_DATA row). */
public class PreviewFragment extends BaseFragment {
	public String pdrIdName, version, pictureUri, mimeType;
	public long validFrom, validTo;
}
