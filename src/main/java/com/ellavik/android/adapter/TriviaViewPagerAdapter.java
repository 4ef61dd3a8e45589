/*
 * Pages through cards, building one TriviaView page per card on demand and removing it when the
 * pager drops it. Pages are registered with the JazzyViewPager when it hosts them. refreshItems
 * rebuilds them all, since every page reports POSITION_NONE.
 */
package com.ellavik.android.adapter;

import android.app.Activity;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.ui.views.TriviaView;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.jfeinstein.jazzyviewpager.OutlineContainer;

import java.util.ArrayList;
import java.util.List;

public class TriviaViewPagerAdapter extends PagerAdapter {
	
	
	public List<BaseCardData> cards;
	public Activity activity;

	public TriviaViewPagerAdapter(final Activity activity, List<BaseCardData> cards) {
		this.cards = new ArrayList<BaseCardData>();
		// The caller's list itself is kept, not a copy.
		this.cards = cards;
		
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return cards.size();
	}

	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		final TriviaView triviaView = new TriviaView(activity, cards.get(position));
		triviaView.setTag("" + position);
		final View view = triviaView.createView();
		container.addView(view);
		// Registering the view with the JazzyViewPager by position lets that pager look the page
		// up by position.
		if (container instanceof JazzyViewPager) {
			((JazzyViewPager) container).setObjectForPosition(view, position);
		}
		return view;
	}

	@Override
	public void destroyItem(final ViewGroup container, final int position, final Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(final View view, final Object object) {
		// A page wrapped in an OutlineContainer matches through its first child, because the
		// object returned is the inner view.
		if (view instanceof OutlineContainer) {
			return ((OutlineContainer) view).getChildAt(0) == object;
		}
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	/**
	 * Redraws the pages after the shared card list changed.
	 */
	public void refreshItems() {
		notifyDataSetChanged();
	}

	@Override
	public Parcelable saveState() {
		// Returning null saves no pager state.
		return null;
	}

}
