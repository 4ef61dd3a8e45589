/*
 * Holds two fixed key names and one static URL field, which any code may overwrite and which is
 * null until set.
 */
package com.ellavik.android.engine.data.dbstore;

/** Names shared with the notification screens, and the image of the latest push. */
public class dataStoreValues {
	public static final String FIMAGE_LINK = "Firebase_Image_Url";
	public static final String CONTENT_LINK = "CONTENT_LINK";
	public static String pushImageUrl;
}
