/*
 * Builds one mini video player page per card for a ViewPager, and keeps each built
 * CardVideoPlayerView in playerViews under its position so callers can reach a page's player
 * through getPlayerAt. For each page, instantiateItem inflates the item layout, binds it with
 * ButterKnife and sizes the player from a dimension resource. It then picks the plain video view
 * or the ExoPlayer-based view by playerType, fills the text fields from the card and may start
 * playback for a promo card. cardList must be filled before the pager asks for pages, because
 * getCount reads its size and instantiateItem indexes into it.
 */
package com.ellavik.android.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ellavik.android.media.VideoViewExtn;
import com.ellavik.android.media.exomedia.ExoVideoView;
import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.model.PromoCardData;
import com.ellavik.android.ui.fragment.CardOverlayFragment;
import com.ellavik.android.ui.views.CardVideoPlayerView;
import com.ellavik.android.util.UiUtils;
import com.ooredoo.aptv.R;

import java.util.ArrayList;
import java.util.List;

public class CardPlayerPagerAdapter extends PagerAdapter {

	private ViewPager viewPager;
	private Context context;
	/**
	 * Backing data for the pages; getCount returns its size, so after changing it the pager needs
	 * a notifyDataSetChanged call to see the new count.
	 */
	public List<BaseCardData> cardList = new ArrayList<BaseCardData>();
	/**
	 * Fixed at construction; VIDEOVIEW selects the card_media_videoview surface, and any other
	 * value selects the ExoVideoView.
	 */
	public CardOverlayFragment.VIDEO_PLAYER_TYPE playerType;

	/**
	 * Indexed like cardList; an entry is replaced each time its page is instantiated again, so it
	 * holds the most recently built player for that position.
	 */
	public List<CardVideoPlayerView> playerViews = new ArrayList<CardVideoPlayerView>();

	public CardPlayerPagerAdapter(ViewPager viewPager, Context context, CardOverlayFragment.VIDEO_PLAYER_TYPE type) {
		this.viewPager = viewPager;
		this.context = context;
		playerType = type;
	}

	@Override
	public int getCount() {
		return cardList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		CardVideoPlayerView playerView = new CardVideoPlayerView(context, cardList.get(position), playerType);
		View pager = this.viewPager;
		View itemView;
		// With no pager the whole view setup is skipped and itemView stays null.
		if (pager == null) {
			itemView = null;
		} else {
			playerView.pagerView = pager;
			itemView = playerView.inflater.inflate(R.layout.view_card_player_item, null);
			playerView.rootView = itemView;
			ButterKnife.inject(playerView, itemView);
			playerView.playerHeight = (int) playerView.context.getResources().getDimension(R.dimen.card_media_mini_height);
			// 4:3 aspect ratio for the mini player
			playerView.playerWidth = playerView.playerHeight * 4 / 3;
			// One LayoutParams object is shared by the root, the preview image and the video
			// surface, so the rules added below apply to all three; a 90-pixel height gives 90 * 4
			// / 3 = 120 pixels of width, with integer division dropping any remainder.
			RelativeLayout.LayoutParams mediaParams = new RelativeLayout.LayoutParams(playerView.playerWidth, playerView.playerHeight);
			// The progress bar keeps its inflated params and only gains alignment rules, so it
			// spans the same horizontal extent as whichever video view is chosen.
			RelativeLayout.LayoutParams progressParams = (RelativeLayout.LayoutParams) playerView.mProgressBarLayout.getLayoutParams();
			playerView.rootView.setLayoutParams(mediaParams);
			playerView.mPreviewImage.setLayoutParams(mediaParams);
			if (playerView.playerType == CardOverlayFragment.VIDEO_PLAYER_TYPE.VIDEOVIEW) {
				playerView.videoSurface = (SurfaceView) itemView.findViewById(R.id.card_media_videoview);
				((VideoViewExtn) playerView.videoSurface).setVideoSize(playerView.playerWidth, playerView.playerHeight);
				progressParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.card_media_videoview);
				progressParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.card_media_videoview);
				mediaParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				mediaParams.addRule(RelativeLayout.CENTER_VERTICAL);
			} else {
				playerView.videoSurface = (SurfaceView) itemView.findViewById(R.id.card_media_exoVideView);
				playerView.exoVideoView = (ExoVideoView) playerView.videoSurface;
				playerView.exoVideoView.resizeVideo(playerView.playerWidth, playerView.playerHeight);
				mediaParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				mediaParams.addRule(RelativeLayout.CENTER_VERTICAL);
				progressParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.card_media_exoVideView);
				progressParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.card_media_exoVideView);
			}
			playerView.mProgressBarLayout.setLayoutParams(progressParams);
			playerView.videoSurface.setLayoutParams(mediaParams);
			// Sets the pager's height to the mini player height by changing its existing layout
			// params in place.
			pager.getLayoutParams().height = playerView.playerHeight;
			UiUtils.loadImage(playerView.mPreviewImage, playerView.cardData.imgUri, playerView.context);
			// Each text field is set only when its value is non-empty, and the promo and
			// description lines are made visible only in that case.
			if (!TextUtils.isEmpty(playerView.cardData.title)) {
				playerView.mTitle.setText(playerView.cardData.title);
			}
			if (!TextUtils.isEmpty(playerView.cardData.getFirstLineInfo())) {
				playerView.mPromoText.setText(playerView.cardData.getFirstLineInfo());
				playerView.mPromoText.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(playerView.cardData.getSecondLineInfo())) {
				playerView.mDescText.setText(playerView.cardData.getSecondLineInfo());
				playerView.mDescText.setVisibility(View.VISIBLE);
			}
			playerView.viewCreated = true;
			playerView.playbackStarted = false;
			// Expanded-state views start invisible and playback starts as not begun, before
			// refresh(false) applies the card's state.
			ButterKnife.apply(playerView.expandViews, UiUtils.INVISIBLE);
			playerView.countdownText = (TextView) itemView.findViewById(R.id.textViewCharacter);
			// Promo cards hide the price and description whatever their content; isPlayed is
			// stored on the card data, so a page rebuilt for the same card does not start playback
			// again.
			if (playerView.cardData instanceof PromoCardData) {
				PromoCardData promoCard = (PromoCardData) playerView.cardData;
				// a promo card is played only once
				if (!promoCard.isPlayed) {
					promoCard.isPlayed = true;
					playerView.play();
				}
				playerView.mPrice.setVisibility(View.GONE);
				playerView.mDescText.setVisibility(View.GONE);
			}
			// VOD content hides the description line even when the second info line was filled
			// above.
			if (playerView.cardData.getContentType() == BaseCardData.ContentType.VOD) {
				playerView.mDescText.setVisibility(View.GONE);
			}
			playerView.refresh(false);
		}
		// Replaces the entry for a known position or appends a new one; List.add with an index
		// requires position to be no larger than the list size.
		if (position < playerViews.size()) {
			playerViews.set(position, playerView);
		} else {
			playerViews.add(position, playerView);
		}
		container.addView(itemView);
		return itemView;
	}

	/**
	 * Only removes the view from the pager; its player stays in playerViews until a new page at
	 * that position replaces it.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	/**
	 * Returns null instead of throwing when no player has been built for the position.
	 */
	public final CardVideoPlayerView getPlayerAt(int position) {
		CardVideoPlayerView view = null;
		try {
			view = playerViews.get(position);
		} catch (IndexOutOfBoundsException e) {
		}

		return view;
	}

	/**
	 * POSITION_NONE marks every existing page as stale, so notifyDataSetChanged rebuilds all pages
	 * and runs instantiateItem again.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

}
