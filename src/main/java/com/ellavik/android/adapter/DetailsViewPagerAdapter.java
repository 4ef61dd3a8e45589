/*
 * Decides how many detail pages a card gets and which view fills each page, building every view
 * through CardViewFactory. The constructor fixes the page count from the operator, the
 * subscription state, the card type and the session's preview flag. getPageTitle and
 * instantiateItem then choose the title and the view for each position from those same inputs.
 */
package com.ellavik.android.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.model.VideoCardData;
import com.ellavik.android.ui.AppApplication;
import com.ellavik.android.ui.AppApplication.OPERATOR_TYPES;
import com.ellavik.android.ui.views.CardViewFactory;
import com.ooredoo.aptv.R;

/**
 * Adapter for details view page
 */
public class DetailsViewPagerAdapter extends PagerAdapter {

	private Context context;
	/**
	 * Static, so the count set by the most recently constructed adapter is what getCount returns
	 * for every instance.
	 */
	private static int pageCount = 2; // each page
	private CardViewFactory viewFactory;
	private BaseCardData cardData;



	public DetailsViewPagerAdapter(Context context, BaseCardData cardData) {
		this.context = context;
		viewFactory = new CardViewFactory(this.context);
		this.cardData = cardData;
		// The first rule gives Mobitel subscribers 1 page and everyone else 2. The second
		// overrides that for video cards only: 2 pages on Tigo without a subscription when the
		// preview page is enabled, otherwise 1. Non-video cards keep the first result.
		if (AppApplication.operatorType == OPERATOR_TYPES.MOBITEL  && this.cardData.getSubscriptionStatus()) {
			pageCount = 1;
		}else{
			pageCount = 2;
		}
		
		// Traced: a Tigo user without a subscription viewing a video card gets 2 pages when
		// preview is enabled; a video card under any other operator gets 1; a Mobitel subscriber
		// viewing a channel card gets 1.
		if (AppApplication.operatorType == OPERATOR_TYPES.TIGO  && !this.cardData.getSubscriptionStatus()) {
			if (this.cardData instanceof VideoCardData ) {
				pageCount = sessionData.getInstance().previewEnabled ? 2 : 1;
			}
		}else{
			if (this.cardData instanceof VideoCardData ) {
				pageCount = 1;
			}
		}
	}



	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String title = "";
		// Video cards: page 0 shows related videos when subscribed and subscription packages
		// otherwise; page 1 is the preview page and has a title only when preview is enabled.
		if (cardData instanceof VideoCardData ) {
			switch (position) {
			case 0:
				title =cardData.getSubscriptionStatus() ? context.getString(R.string.string_relatedvid_title)
						: context.getString(R.string.string_subscription_title);
				break;
			case 1:
				if (sessionData.getInstance().previewEnabled) {
					title = context.getString(R.string.previewfeature);
				}
				break;
			default:
				break;
			}
		} else {

			// Other cards: page 0 is the programme guide, and page 1 switches between related
			// videos and subscription packages on the subscription status.
			switch (position) {
			case 0:
				title = context.getString(R.string.string_epg_title);
				break;
			case 1:
				title =cardData.getSubscriptionStatus() ? context.getString(R.string.string_relatedvid_title)
						: context.getString(R.string.string_subscription_title);
				break;
			default:
				break;
			}
		}
		return title;
	}

	@Override
	public Object instantiateItem(ViewGroup viewGroup, int position) {
		View view = null;
		if (cardData instanceof VideoCardData ) {


			if (position == 0) {
				view = cardData.getSubscriptionStatus() ? viewFactory.createView(cardData,
						CardViewFactory.ViewType.RELATED_LIST_VIEW) : viewFactory.createView(cardData,
						CardViewFactory.ViewType.VIEW_SUBSCRIPTION_PACKAGE);
			}
			// Page 1 of a video card reuses the related list view when preview is on; the count
			// rules give a video card a second page only on Tigo without a subscription and with
			// preview enabled.
			if (position == 1) {
				if((sessionData.getInstance().previewEnabled)){
					view = viewFactory.createView(cardData, CardViewFactory.ViewType.RELATED_LIST_VIEW);
				}

			}
		} else {

			if (position == 0) {
				view = viewFactory.createView(cardData, CardViewFactory.ViewType.VIEW_EPG_LIST);
			} else if (position == 1) {
				if (cardData.getSubscriptionStatus()) {
					view = viewFactory.createView(cardData, CardViewFactory.ViewType.RELATED_LIST_VIEW);
				} else {
					view = viewFactory.createView(cardData, CardViewFactory.ViewType.VIEW_SUBSCRIPTION_PACKAGE);
				}
			}

		}

		((ViewPager) viewGroup).addView(view);
		return view;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

}
