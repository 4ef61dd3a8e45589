package com.ellavik.android.data;

/**
 * The view holder a CardViewMeta groups with its card; no member of it is used.
 */
public class CardViewHolder {
}
