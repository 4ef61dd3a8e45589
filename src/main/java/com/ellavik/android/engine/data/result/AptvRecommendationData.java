/*
 * Holds the screen layout as lists of inner tabItem and section objects; channel declares no
 * fields, so each channel entry carries no data.
 */
package com.ellavik.android.engine.data.result;

import com.ellavik.android.engine.data.bo.BaseFragment;

import java.util.List;

/** The home screen's tabs and recommended sections, and a message to show. */
public class AptvRecommendationData extends BaseFragment {
	public List<tabItem> tabItems;
	public List<section> sections;
	public String textMessage, textMessageType;

	public class tabItem {
		public int serviceType;
		public String title;
	}

	public class section {
		public String name, sectionId;
		public int type;
		public List<channel> channels;
	}

	public class channel {
	}
}
