/*
 * Describes one image load: the URL, whether to save it to a file or cache it, the target view and
 * the placeholder resource.
 */
package com.ellavik.android.engine.data.result;

import android.widget.ImageView;

/** An image to load into a view: its URL, where to keep it, and the view's placeholder. */
public class AptvLazyLoadingData {
	public String url;
	public boolean saveToFile, cache;
	public int uniqueId, placeholderResId;
	public ImageView imageView;

	/** The tag of a view being loaded: the id of the latest request for it. */
	public class ImageViewMetaData {
		public int uniqueId;
	}
}
