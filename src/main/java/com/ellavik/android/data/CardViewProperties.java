package com.ellavik.android.data;

/**
 * The display properties a CardViewMeta groups with its card; no member of it is used.
 */
public class CardViewProperties {
}
