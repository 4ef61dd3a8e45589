/*
 * Holds one search result row's title and thumbnail views plus the card that row shows.
 */
package com.ellavik.android.adapter;

import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.ellavik.android.model.BaseCardData;

public class SearchCardHolder {

	public TextView titleView;
	public NetworkImageView thumbnailView;
	public BaseCardData card;
	public SearchCardHolder() {
	}
}
