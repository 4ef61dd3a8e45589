/*
 * Binds CardVideoPlayerView's widgets from its card layout to the view's fields through
 * ButterKnife's Finder, connects both expand controls to onLandscape and gathers them into
 * expandViews; reset drops those references again. inject has to run on the inflated layout before
 * the view uses any of these fields.
 */
package com.ellavik.android.ui.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.ooredoo.aptv.R;

public class CardVideoPlayerView$$ViewInjector implements butterknife.ButterKnife.Injector<CardVideoPlayerView> {
  /**
   * source is the object the Finder looks ids up in. Every id is required, so a layout without one
   * fails here, and the quoted description names the field it was meant for. Each cast assumes the
   * widget class matches the field type.
   */
  public void inject(Finder finder, final CardVideoPlayerView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video_view_parent, "field 'mCardVideoPlayerViewParent'");
    target.mCardVideoPlayerViewParent = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.card_media_mini, "field 'mCardDetailview'");
    target.mCardDetailview = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.card_media_image_preview, "field 'mPreviewImage'");
    target.mPreviewImage = (FadeInNetworkImageView) view;
    view = finder.findRequiredView(source, R.id.card_media_mini_title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.card_media_price, "field 'mPrice'");
    target.mPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.card_media_mini_promo, "field 'mPromoText'");
    target.mPromoText = (TextView) view;
    view = finder.findRequiredView(source, R.id.card_media_mini_desc, "field 'mDescText'");
    target.mDescText = (TextView) view;
    view = finder.findRequiredView(source, R.id.card_media_uploadtime, "field 'mVideoUploadtime'");
    target.mVideoUploadtime = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.card_media_progressbarLayout, "field 'mProgressBarLayout'");
    target.mProgressBarLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.card_media_status, "field 'mBufferPercentage'");
    target.mBufferPercentage = (TextView) view;
    view = finder.findRequiredView(source, R.id.card_media_error_layout, "field 'mErrorLayout'");
    target.mErrorLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.card_media_playpause, "field 'mPlayPauseLayout'");
    target.mPlayPauseLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.card_media_playpauseimage, "field 'mPlayPauseImage'");
    target.mPlayPauseImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.card_media_loading_counter, "field 'mLoadingCounterLayout'");
    target.mLoadingCounterLayout = (RelativeLayout) view;
    // Both expand controls share one handler that ignores the clicked view and calls onLandscape.
    view = finder.findRequiredView(source, R.id.card_media_expand_text, "method 'onLandscape'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onLandscape();
        }
      });
    view = finder.findRequiredView(source, R.id.card_media_expand_button, "method 'onLandscape'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onLandscape();
        }
      });
    // The two views are looked up again for the list, in the annotation's order: button first,
    // then text.
    target.expandViews = Finder.listOf(
          finder.findRequiredView(source, R.id.card_media_expand_button, "mCardExpandViews")
          , finder.findRequiredView(source, R.id.card_media_expand_text, "mCardExpandViews")
        );
  }

  /**
   * Nulls every bound field so the view no longer holds its widgets; the click listeners set in
   * inject stay on the views.
   */
  public void reset(CardVideoPlayerView target) {
    target.mCardVideoPlayerViewParent = null;
    target.mCardDetailview = null;
    target.mPreviewImage = null;
    target.mTitle = null;
    target.mPrice = null;
    target.mPromoText = null;
    target.mDescText = null;
    target.mVideoUploadtime = null;
    target.mProgressBarLayout = null;
    target.mBufferPercentage = null;
    target.mErrorLayout = null;
    target.mPlayPauseLayout = null;
    target.mPlayPauseImage = null;
    target.mLoadingCounterLayout = null;
    target.expandViews = null;
  }
}
