/*
 * Drives one video card: it shows the card's preview and details, gets a stream URL for the card's
 * service and plays it in either a VideoViewPlayer over videoSurface or the supplied exoVideoView,
 * switching between a card-sized mini player and full screen. Playback starts in requestPlayback,
 * which either builds a VOD URL directly or checks time entitlement and looks the service up on a
 * background thread, ending in urlFetchListener and playUrl. playerListener feeds buffering,
 * ending, pause and resume back into the view: it hides the loader once playing, starts the
 * MOUTracker, and on an ending retries once at a lower connection class before reporting failure.
 * rootView, videoSurface and the injected views must be supplied and refresh called first, since
 * refresh sets playerFrame. stopPlayback charges played time against the stored time entitlement.
 */
package com.ellavik.android.ui.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ellavik.android.config.ApplicationSettings;
import com.ellavik.android.data.VodServiceName;
import com.ellavik.android.engine.data.dbstore.dataStore;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.NullResultPoster;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.CustomDataThread;
import com.ellavik.android.engine.utils.TimeStamp;
import com.ellavik.android.events.AddCardToSuggestionItem;
import com.ellavik.android.events.BusProvider;
import com.ellavik.android.events.DetailsFragmentEvent;
import com.ellavik.android.events.OrientaionChangeEvent;
import com.ellavik.android.events.PlayBackFailedEvent;
import com.ellavik.android.helper.MOUTracker;
import com.ellavik.android.media.PlayerListener;
import com.ellavik.android.media.VideoView;
import com.ellavik.android.media.VideoViewExtn;
import com.ellavik.android.media.VideoViewPlayer;
import com.ellavik.android.media.VideoViewPlayer.StreamType;
import com.ellavik.android.media.exomedia.ApTvVideoViewPlayer;
import com.ellavik.android.media.exomedia.ExoVideoView;
import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.model.BaseCardData.ContentType;
import com.ellavik.android.model.PromoCardData;
import com.ellavik.android.model.VideoCardData;
import com.ellavik.android.ui.AppApplication;
import com.ellavik.android.ui.AppApplication.OPERATOR_TYPES;
import com.ellavik.android.ui.OTPVerificationActivity;
import com.ellavik.android.ui.fragment.CardOverlayFragment;
import com.ellavik.android.ui.fragment.CardOverlayFragment.VIDEO_PLAYER_TYPE;
import com.ellavik.android.util.Analytics;
import com.ellavik.android.util.Common;
import com.ellavik.android.util.MediaUtil;
import com.ellavik.android.util.ServiceAccessListener;
import com.ellavik.android.util.MyVolley;
import com.ellavik.android.util.NetworkUtil;
import com.ellavik.android.util.NetworkUtil.Connectivity;
import com.ellavik.android.util.PlaybackController;
import com.ellavik.android.util.ReminderUtil;
import com.ellavik.android.util.SharedPrefUtils;
import com.ellavik.android.util.UiUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.ooredoo.aptv.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class CardVideoPlayerView {

	/**
	 * Playback states kept in playbackState; onPlaybackFinished also stores 99 there to mark a
	 * failed playback waiting for its retry, which the delayed retry checks for.
	 */
	static int STATE_PLAYING = 1;
	private static int STATE_LOADING = 2;
	static int STATE_ENDED = 3;
	private static int STATE_STOPPED = 4;

	public final Context context;

	public final BaseCardData cardData;
	public LayoutInflater inflater;
	MediaUtil mediaUtil;

	public SurfaceView videoSurface;
	/**
	 * responseBody and the four flag fields are filled from the pack request sent by
	 * retryClickListener; the flags are then passed on as extras to OTPVerificationActivity.
	 */
	public String responseBody;
	public String dataFlag;
	public String promotionFlag = "false";
	public String itemFlag;
	public String pmsisdnFlag = "";
	private boolean initialized = false;
	/**
	 * True while the card-sized mini player is shown (set by showMiniPlayer) and false after
	 * onLandscape; the touch listener, buffer callback and retry flow all branch on it.
	 */
	public boolean isExpanded;
	public boolean isFullScreen;

	public int playerWidth;
	public int playerHeight;

	public RelativeLayout playerFrame;
	public View rootView;
	/**
	 * Holds one of the STATE_ values or 99; stopPlayback sets STATE_ENDED and the buffer callback
	 * sets STATE_PLAYING.
	 */
	public int playbackState;
	/**
	 * Number of playback endings seen; it is only incremented, so only the first ending triggers
	 * an automatic retry and later ones report failure.
	 */
	int retryCount = 0;

	/**
	 * Seconds left on the retry countdown; startCountdown resets it to 5 and countdownRunnable
	 * counts it down.
	 */
	int countdownSeconds = 5;

	/**
	 * The loading percentage text is updated only while this is true.
	 */
	boolean showBufferText = false;
	/**
	 * Connection class handed to ServiceAccessListener for the next service lookup; it stays null
	 * until the first retry, which reads the current connectivity and steps it down.
	 */
	NetworkUtil.Connectivity lastConnectivity;

	/**
	 * The injected fields are set by CardVideoPlayerView$$ViewInjector from the inflated card
	 * layout and nulled again by its reset.
	 */
	@InjectView(R.id.card_media_mini_promo)
	public TextView mPromoText;

	@InjectView(R.id.card_media_mini_title)
	public TextView mTitle;

	@InjectView(R.id.card_media_mini_desc)
	public TextView mDescText;

	@InjectView(R.id.card_media_price)
	public TextView mPrice;

	@InjectView(R.id.card_media_image_preview)
	public FadeInNetworkImageView mPreviewImage;

	@InjectView(R.id.card_media_progressbarLayout)
	public RelativeLayout mProgressBarLayout;

	@InjectView(R.id.card_media_mini)
	public RelativeLayout mCardDetailview;

	@InjectView(R.id.video_view_parent)
	RelativeLayout mCardVideoPlayerViewParent;

	@InjectView(R.id.card_media_uploadtime)
	RelativeLayout mVideoUploadtime;

	@InjectView(R.id.card_media_status)
	TextView mBufferPercentage;

	@InjectView(R.id.card_media_error_layout)
	RelativeLayout mErrorLayout;

	@InjectView(R.id.card_media_playpause)
	RelativeLayout mPlayPauseLayout;

	@InjectView(R.id.card_media_playpauseimage)
	ImageView mPlayPauseImage;

	@InjectView(R.id.card_media_loading_counter)
	RelativeLayout mLoadingCounterLayout;

	/**
	 * The expand button and expand text, both wired to onLandscape; setControlsVisible hides them
	 * during playback and shows them in the idle state.
	 */
	@InjectViews({ R.id.card_media_expand_button, R.id.card_media_expand_text })
	public List<View> expandViews;

	public CardOverlayFragment.VIDEO_PLAYER_TYPE playerType;

	/**
	 * Created by the first playUrl call and reused for later URLs; most methods check it for null
	 * before using it.
	 */
	public ApTvVideoViewPlayer player;
	public TextView countdownText;
	public String streamUrl;
	public View overlayView;

	public View pagerView;
	/**
	 * Used as the player when playerType is not VIDEOVIEW, so it must be set before the first
	 * playUrl in that mode.
	 */
	public ExoVideoView exoVideoView;
	public boolean viewCreated;
	/**
	 * Set by play; while true, refresh(false) leaves the controls as they are instead of returning
	 * the card to its idle look.
	 */
	public boolean playbackStarted;
	/** Suggestion cards may be laid over the card details. */
	public boolean canShowOverlay = true;
	public RelativeLayout overlayContainer;

	/**
	 * Only stores its arguments and builds the MediaUtil for this card; no views exist yet, so
	 * rootView, videoSurface and the injected fields must be supplied before refresh or any
	 * playback call.
	 */
	public CardVideoPlayerView(final Context context, BaseCardData cardData,
			VIDEO_PLAYER_TYPE playerType) {
		this.context = context;
		this.cardData = cardData;
		inflater = LayoutInflater.from(this.context);
		mediaUtil = new MediaUtil(this.context, this.cardData);
		this.playerType = playerType;
	}

	/**
	 * Ticks every 1500 ms after startCountdown: from 5 it shows 4, 3, 2, 1, and on the fifth tick,
	 * about 7.5 s in, it hides the counter and requests playback again.
	 */
	final Runnable countdownRunnable = new Runnable() {
		@Override
		public void run() {
			
			// If playback was stopped meanwhile, the chain ends here without reposting and the
			// counter layout is hidden.
			if (playbackState == STATE_ENDED) {
				mLoadingCounterLayout.setVisibility(View.GONE);
			} else if (countdownText != null) {
				countdownSeconds--;

				if (countdownSeconds <= 0) {
					countdownText.setVisibility(View.GONE);
					requestPlayback(cardData.serviceID, null);
				} else {
					LayerDrawable shape = (LayerDrawable) context
							.getResources().getDrawable(
									R.drawable.circle_drawable);
					GradientDrawable solidColor = (GradientDrawable) shape
							.findDrawableByLayerId(R.id.gradientDrawble);
					// The circle background is tinted with the accent color on every tick before
					// the new number fades in.
					solidColor.setColor(UiUtils.getAccentColor());

					countdownText.setBackgroundDrawable(shape);

					countdownText.setText("" + countdownSeconds);

					Animation anim = AnimationUtils.loadAnimation(context,
							android.R.anim.fade_in);

					countdownText.startAnimation(anim);
					// Reposting itself keeps the countdown going until it reaches zero or playback
					// ends.
					countdownText.postDelayed(countdownRunnable, 1500);
				}
			}
		}
	};

	/**
	 * Handles taps on the idle preview and on the retry button. Unsubscribed cards never start
	 * playback here: for two operator types a pack request decides between the OTP screen and a
	 * not-subscribed message, and for the others the message is shown at once with a
	 * DetailsFragmentEvent. Subscribed cards start playback.
	 */
	final OnClickListener retryClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// playClicked is recorded only while the session is tracking play clicks.
			if (sessionData.getInstance().trackPlayClick) {
				sessionData.getInstance().playClicked = true;
			}
			
			if (!cardData.getSubscriptionStatus()) {
				if(AppApplication.operatorType == OPERATOR_TYPES.ETISALAT || AppApplication.operatorType == OPERATOR_TYPES.VODAFONEQATAR){
					String url = null;
					// Both operator URLs are built from the same otprequest_ip string and differ
					// only in their path.
					if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT) {
					url = "http://"
							+ context.getString(R.string.otprequest_ip)
							+ "/Eti_Header/PackRequest";
					}
					if(AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR) {
						url = "http://"
								+ context.getString(R.string.otprequest_ip)
								+  "/HE1/PackRequest";
					}
				// Request a string response from the provided URL.
					final String requestUrl = url;
					StringRequest stringRequest = new StringRequest(  
							Request.Method.GET,		
							url, new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									// The cached response is dropped so the next tap asks the
									// server again rather than reusing the old answer.
									MyVolley.getRequestQueue().getCache().remove(requestUrl);
									responseBody = response;
									// The body is expected to hold at least four
									// semicolon-separated fields, read in order as promotionFlag,
									// itemFlag, dataFlag and pmsisdnFlag; for example true;x;y;z
									// opens the OTP screen.
									String[] result = responseBody.split(";");
									promotionFlag = result[0];
									itemFlag = result[1];
									dataFlag = result[2];
									pmsisdnFlag = result[3];
									// The comparison ignores case, so TRUE also opens the OTP
									// screen; any other first field shows the not-subscribed
									// message.
									if (promotionFlag.equalsIgnoreCase("true")) {
										Intent intent = new Intent(context,
												OTPVerificationActivity.class);
										intent.putExtra("promotionflag",
												promotionFlag);
										intent.putExtra("pmsisdnflag", pmsisdnFlag);
										intent.putExtra("pitemflag", itemFlag);
										intent.putExtra("pdataflag", dataFlag);
										context.startActivity(intent);
									} else {
										UiUtils.showToast(context
												.getString(R.string.not_subscribed_msg),
												context);
										BusProvider.getInstance().post(
												new DetailsFragmentEvent(cardData, false));
									}
								}
							}, new Response.ErrorListener() {
								// A failed pack request is handled the same way as a refused
								// promotion.
								@Override
								public void onErrorResponse(VolleyError error) {
									UiUtils.showToast(context.getString(R.string.not_subscribed_msg),
											context);
									BusProvider.getInstance().post(new DetailsFragmentEvent(cardData, false));
								}
							});
					// Add the request to the RequestQueue.
					MyVolley.getRequestQueue().add(stringRequest);
				}
				else{
					UiUtils.showToast(context.getString(R.string.not_subscribed_msg),
							context);
					BusProvider.getInstance().post(
							new DetailsFragmentEvent(cardData, false));
				}
			} else {
				requestPlayback(cardData.serviceID, null);
				// For live TV with a title and service id, a reminder stamped with the current
				// time is added after playback is requested.
				if (cardData.getContentType() == ContentType.LIVETV
						&& !TextUtils.isEmpty(cardData.title)
						&& !TextUtils.isEmpty(cardData.serviceID)) {
					ReminderUtil.addReminder(context, new Date(), cardData.title,
							context.getString(R.string.reminder_notification_message)
									+ cardData.title, cardData.serviceID);
				}
			}
		}
	};

	private final OnClickListener playClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			requestPlayback(cardData.serviceID, null);
		}
	};

	/**
	 * Shown over the video in mini player mode. When togglePause returns true the play icon stays
	 * visible and an empty AddCardToSuggestionItem is posted; otherwise the button fades out and
	 * its click handler is removed until the touch listener sets it again.
	 */
	final OnClickListener playPauseClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (player != null) {
				if (player.togglePause()) {
					mPlayPauseLayout.setVisibility(View.VISIBLE);
					mPlayPauseImage.setImageResource(R.drawable.player_mini_play);
					UiUtils.fadeIn(mPlayPauseLayout);
					BusProvider.getInstance().post(new AddCardToSuggestionItem(null, null));
				} else {
					UiUtils.fadeOut(mPlayPauseLayout);
					mPlayPauseImage.setOnClickListener(null);
				}
			}
		}
	};

	/**
	 * Attached to videoSurface by playUrl.
	 */
	private final OnTouchListener touchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// In mini player mode a tap while playing shows the pause button for about 3 s; taps
			// while paused or on a hidden surface do nothing.
			if (isExpanded && isPlayerVisible()) {
				if (player.isPlaying()) {
					mPlayPauseLayout.setVisibility(View.VISIBLE);
					mPlayPauseImage.setImageResource(R.drawable.player_mini_pause);
					mPlayPauseImage.setOnClickListener(playPauseClickListener);
					UiUtils.fadeIn(mPlayPauseLayout);
					mPlayPauseImage.postDelayed(new Runnable() {

						@Override
						public void run() {
							UiUtils.fadeOut(mPlayPauseImage);
						}
					}, 3000);
				}
			} else {
				// In full screen with the VideoView player the touch is handed to the player
				// itself.
				if (!isExpanded
						&& playerType == VIDEO_PLAYER_TYPE.VIDEOVIEW) {
					player.onTouchEvent(event);
				}
			}
			// Returning false leaves the event unconsumed, so other touch handling on the surface
			// still runs.
			return false;
		}
	};

	/**
	 * Receives the result of the service lookup started in requestPlayback: either a URL to play
	 * or an error message.
	 */
	final MediaUtil.MediaUrlFetchListener urlFetchListener = new MediaUtil.MediaUrlFetchListener() {

		// Runs once the remaining time entitlement has elapsed during playback of an unsubscribed
		// card: it shows a message and stops with the position reset, and any exception it throws
		// is caught and dropped.
		final Runnable entitlementRunnable = new Runnable() {

			@Override
			public void run() {
				try {
					UiUtils.showToast(context.getString(R.string.no_further_entitlement),
							context);
					if (isPlayerVisible()) {
						stopPlayback(true);
					}
				} catch (Throwable e) {

				}
			}
		};

		@Override
		public final void onUrlReady(String url) {

			// An empty URL plays nothing, but for an unsubscribed card the entitlement timer below
			// is still scheduled.
			if (!TextUtils.isEmpty(url)) {
				playUrl(url);
			}

			if (!cardData.getSubscriptionStatus()) {
				// The delay is the remainingEntitlement read in requestPlayback, taken in
				// milliseconds as postDelayed expects and matching the millisecond durations
				// charged in stopPlayback; for example 120000 stops playback two minutes after the
				// URL arrives.
				playerFrame.postDelayed(entitlementRunnable, mediaUtil.playbackController.remainingEntitlement);
			}
		}

		// Returns the card to its idle look and posts PlayBackFailedEvent; requestPlayback also
		// calls this when no entitlement is left.
		@Override
		public final void onUrlError(String message) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			setControlsVisible(false);
			BusProvider.getInstance().post(new PlayBackFailedEvent(cardData));
		}
	};

	/**
	 * Created on a playing buffer callback and cleared by endTracking, so each playback gets its
	 * own tracker.
	 */
	MOUTracker mouTracker = null;

	/**
	 * Shows the countdown layout and starts countdownRunnable from 5; without countdownText only
	 * the layout is shown and no retry is scheduled.
	 */
	public final void startCountdown() {
		mLoadingCounterLayout.setVisibility(View.VISIBLE);
		if (countdownText != null) {
			countdownSeconds = 5;
			countdownText.setText("" + countdownSeconds);
			countdownText.postDelayed(countdownRunnable, 1500);
		}
	}

	/**
	 * Bound to both expand controls by the injector. enterFullscreen already sets isFullScreen;
	 * isExpanded is cleared afterwards so the touch listener and buffer callback treat the view as
	 * full screen.
	 */
	@OnClick({ R.id.card_media_expand_text, R.id.card_media_expand_button })
	public final void onLandscape() {
		BusProvider.getInstance().post(new OrientaionChangeEvent());
		enterFullscreen();
		isExpanded = false;
		isFullScreen = true;
	}

	/**
	 * Returns to the card-sized player. On tablets the size is computed here; on phones the
	 * playerWidth and playerHeight already set are reused.
	 */
	public final void showMiniPlayer() {
		BusProvider.getInstance().post(new OrientaionChangeEvent());
		if (player != null) {
			player.setFullScreen(false);
		}
		if (context.getResources().getBoolean(R.bool.isTablet)) {
			// Two thirds of the screen width minus a margin on each side, at 4:3: a width of 1200
			// and a margin of 24 give 800 - 48 = 752 by 564. Dividing by 3 first truncates, so
			// 1000 gives 666, not 667.
			playerWidth = AppApplication.getInstance().screenWidth / 3 * 2;
			int margin = (int) context.getResources().getDimension(R.dimen.margin_gap_12);
			playerWidth -= margin * 2;
			playerHeight = playerWidth * 3 / 4;
			LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(playerWidth, playerHeight);
			cardParams.setMargins(margin, margin, margin, margin);
			rootView.setLayoutParams(cardParams);
		}
		// The same size goes to the frame, the player params and the video surface, while the root
		// spans the full screen width.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(playerWidth, playerHeight);
		playerFrame.getLayoutParams().height = playerHeight;
		playerFrame.getLayoutParams().width = playerWidth;
		rootView.getLayoutParams().height = playerHeight;
		rootView.getLayoutParams().width = AppApplication.getInstance().screenWidth;
		if (player != null) {
			player.setParams(params);
			if (playerType == VIDEO_PLAYER_TYPE.VIDEOVIEW) {
				((VideoViewExtn) videoSurface).changeVideoSize(playerWidth, playerHeight);
			} else {
				player.resizeVideo(playerWidth, playerHeight);
			}
		}
		mCardDetailview.setVisibility(View.VISIBLE);
		if (player != null) {
			player.hideControls();
		}
		// The upload time is shown only in full screen, where enterFullscreen fills it in.
		mVideoUploadtime.setVisibility(View.INVISIBLE);
		mVideoUploadtime.findViewById(R.id.cardmediasubitem_uploadtimetext).setVisibility(View.INVISIBLE);
		isExpanded = true;
		isFullScreen = false;
	}

	/**
	 * Sizes the frame and the video for landscape. params keeps the portrait screen size and is
	 * centred horizontally for phone live and VOD content.
	 */
	public final void enterFullscreen() {
		if (player != null) {
			player.setFullScreen(true);
		}
		int statusBarHeight = UiUtils.getStatusBarHeight(context);
		int videoWidth = AppApplication.getInstance().screenWidth;
		int videoHeight = AppApplication.getInstance().screenHeight;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
		int frameWidth;
		// On phones the reported screen size is still portrait, so width and height are swapped
		// and the status bar is taken off the height: 720x1280 with a 50 px bar gives 1280x670,
		// and live or VOD video is narrowed to 670*4/3 = 893 inside a 1280-wide frame.
		if (!context.getResources().getBoolean(R.bool.isTablet)) {
			videoWidth = AppApplication.getInstance().screenHeight;
			videoHeight = AppApplication.getInstance().screenWidth - statusBarHeight;
			if (cardData.getContentType() != ContentType.LIVETV
					&& cardData.getContentType() != ContentType.VOD) {
				frameWidth = videoWidth;
			} else {
				// live and VOD content keep a 4:3 picture centred in the frame
				int scaledWidth = videoHeight * 4 / 3;
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				frameWidth = videoWidth;
				videoWidth = scaledWidth;
			}
		} else {
			frameWidth = videoWidth;
		}
		// A locked landscape resets the video size to the swapped screen size, which overrides the
		// 4:3 width chosen above; the frame width is kept.
		if (sessionData.getInstance().isLandscapeLocked) {
			videoHeight = AppApplication.getInstance().screenWidth - statusBarHeight;
			videoWidth = AppApplication.getInstance().screenHeight;
		}
		playerFrame.getLayoutParams().height = videoHeight;
		playerFrame.getLayoutParams().width = frameWidth;
		if (player != null) {
			player.setParams(params);
			if (playerType == VIDEO_PLAYER_TYPE.VIDEOVIEW) {
				((VideoViewExtn) videoSurface).changeVideoSize(videoWidth, videoHeight);
			} else {
				player.resizeVideo(videoWidth, videoHeight);
			}
		}
		// The root fills its parent on a black background, and the card details are hidden behind
		// the video.
		rootView.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
		rootView.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
		rootView.setBackgroundColor(Color.BLACK);
		mCardDetailview.setVisibility(View.INVISIBLE);
		isFullScreen = true;
		// Only for this operator type is the session's full screen flag set and, for VOD, the
		// upload age text filled in from CardViewFactory.uploadNtpTime.
		if (AppApplication.operatorType == OPERATOR_TYPES.TIGO) {
			sessionData.getInstance().isFullScreenMode = true;
			if (cardData.getContentType() == ContentType.VOD) {
				TextView uploadTimeText = (TextView) mVideoUploadtime
						.findViewById(R.id.cardmediasubitem_uploadtimetext);
				uploadTimeText.setText(setUploadTimeText(toNtpDateString(CardViewFactory.uploadNtpTime)));
				uploadTimeText.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Starts playback for requestedServiceId, or for the card's own service id when it is null.
	 * VOD cards play their first video link directly; other cards check time entitlement and look
	 * the service up on a CustomDataThread, whose result reaches urlFetchListener. playbackParam
	 * is passed through to the URL builders.
	 */
	public final void requestPlayback(String requestedServiceId, String playbackParam) {
		String serviceID;
		if (requestedServiceId == null) {
			serviceID = cardData.serviceID;
		} else {
			serviceID = requestedServiceId;
		}
		// Without a network nothing is shown as loading and the controls keep their current state.
		if (!NetworkUtil.isNetworkAvailable(context)) {
			UiUtils.showToast("Network not available", context);
			NetworkUtil.handleNoNetwork(context);
		} else {
			mProgressBarLayout.setVisibility(View.VISIBLE);
			// A VOD card without a first video link starts nothing here.
			if (cardData.getContentType() == ContentType.VOD) {
				if (cardData.videos != null && cardData.videos.values != null
						&& !cardData.videos.values.isEmpty()
						&& cardData.videos.values.get(0).link != null
						&& cardData.videos.values.size() > 0) {
					String serviceName = VodServiceName.GetInstance().getServiceName();
					playUrl(Common.getPlaybackUrl(cardData.videos.values.get(0).link, serviceName,
							cardData.getServiceTypeId(), cardData._id, context, playbackParam));
				}
			} else if (serviceID != null) {
				MediaUtil util = mediaUtil;
				MediaUtil.MediaUrlFetchListener listener = urlFetchListener;
				NetworkUtil.Connectivity connectivity = lastConnectivity;
				AptvEngineImpl engine = new AptvEngineImpl(util.context);
				PlaybackController controller = util.playbackController;
				// startTime and playedDuration are reset so that stopPlayback charges only the
				// time since this request.
				controller.startTime = new Date(System.currentTimeMillis()).getTime();
				controller.playedDuration = 0L;
				if (serviceID.equalsIgnoreCase("-2") && listener != null) {
					// fixed test stream for the demo service id
					listener.onUrlReady("https://cdn.example/test/sample.mp4");
				} else {
					PlaybackController entitlementController = util.playbackController;
					BaseCardData card = util.cardData;
					entitlementController.context = util.context;
					entitlementController.remainingEntitlement = SharedPrefUtils.getLong(
							entitlementController.context, entitlementController.context.getResources()
									.getString(R.string.key_time_entitlement));
					// Entitled means subscribed, or a stored time entitlement above zero; a
					// missing card or context counts as not entitled. Once stopPlayback has
					// charged the whole allowance, the stored value is zero or below and playback
					// is refused.
					boolean entitled = card != null && entitlementController.context != null
							? (card.getSubscriptionStatus().booleanValue() ? true
									: SharedPrefUtils.getLong(entitlementController.context,
											entitlementController.context.getResources()
													.getString(R.string.key_time_entitlement)) > 0L)
							: false;
					if (!entitled) {
						listener.onUrlError(util.context.getResources().getString(R.string.no_further_entitlement));
					} else {
						ServiceAccessListener callback = new ServiceAccessListener(util, serviceID,
								listener, connectivity, playbackParam);
						engine.active = true;
						if (serviceID == null) {
							new Handler(Looper.getMainLooper()).post(new NullResultPoster(engine, callback));
						} else {
							if (engine.store == null) {
								engine.store = new dataStore(engine.context);
							}
							// Starts a CustomDataThread over ACCESS, asking for the three listed
							// fields keyed by SERVICE_REFERENCE_ID equal to serviceID; the result
							// goes to the ServiceAccessListener, which also carries the
							// lastConnectivity chosen by a retry.
							new CustomDataThread(engine, "ACCESS", Arrays.asList("ACCESS_TYPE_ID", "ACCESS_SERVICEURL", "BANDWIDTHREQUIREMENT"), "SERVICE_REFERENCE_ID", serviceID, callback).start();
						}
					}
				}
			}
			// Runs before any URL has arrived: the preview and idle controls are hidden while the
			// progress layout stays visible.
			setControlsVisible(true);
		}
	}

	/**
	 * Highest buffer percentage reported since the last reset; it is cleared once playback is
	 * running.
	 */
	int bufferPercentage;

	/**
	 * Callbacks from the player, set in playUrl.
	 */
	PlayerListener playerListener = new PlayerListener() {

		@Override
		public final void onBufferProgress(int percent) {

			// Lower reports are ignored, so the shown percentage never goes backwards while
			// loading.
			if (bufferPercentage <= percent) {
				bufferPercentage = percent;
			}

			if (mBufferPercentage != null && showBufferText) {
				mBufferPercentage.setText("Loading " + bufferPercentage + "%");
			}

			// A negative position is replaced by 510, above the 500 threshold below, so it counts
			// as playback already under way.
			int position = player.getCurrentPosition();
			if (position < 0)
				position = 510;

			// Both branches hide the loader and mark STATE_PLAYING while playing, but only the
			// second, reached when playing at position 500 or less, starts the MOUTracker;
			// controls are shown only in full screen.
			if (player.isPlaying() && position > 500) {
				bufferPercentage = 0;
				player.hideBufferingIndicator();
				mProgressBarLayout.setVisibility(View.GONE);

				if (!isExpanded) {
					player.showControls();
				}

				playbackState = STATE_PLAYING;

			} else {
				if (player.isPlaying()) {
					bufferPercentage = 0;
					player.hideBufferingIndicator();
					mProgressBarLayout.setVisibility(View.GONE);

					if (!isExpanded) {
						player.showControls();
					}

					playbackState = STATE_PLAYING;
					// At most one tracker exists: it is created once, and its thread is started
					// only if it has none yet; endTracking clears it.
					if (mouTracker == null) {
						mouTracker = new MOUTracker(player, context, cardData);
						MOUTracker tracker = mouTracker;
						if (tracker.thread == null) {
							tracker.thread = new Thread(tracker.trackerTask);
							tracker.startTracking();
							tracker.thread.start();
						}
					}
				}
			}
		}


		// Stops playback and logs a playback-failed analytics event whenever analytics is enabled
		// and a content type can be found. stopPlayback has just set STATE_ENDED, so the retry
		// handling below always runs and true is always returned.
		@Override
		public final boolean onPlaybackFinished() {
			stopPlayback(false);
			Analytics analytics = Analytics.getInstance();
			BaseCardData data = cardData;
			if (analytics.isEnabled()) {
				ContentType type = null;
				// The content type comes from generalInfo.type containing live or vod when
				// generalInfo and a title exist, otherwise from getContentType when it and a title
				// are set; with no type, nothing is sent.
				if (data.generalInfo != null && data.title != null) {
					if (data.generalInfo.type != null && data.generalInfo.type.contains("live")) {
						type = ContentType.LIVETV;
					} else if (data.generalInfo.type != null && data.generalInfo.type.contains("vod")) {
						type = ContentType.VOD;
					}
				} else if (data.getContentType() != null && data.title != null) {
					type = data.getContentType();
				}
				if (type != null) {
					analytics.tracker.send(Analytics.withCustomDimensions(new HitBuilders.EventBuilder()
							.setCategory(Analytics.CATEGORY_PLAYBACK_FAILED)
							.setAction(Analytics.ACTION_PLAYBACK_FAILED + " " + type).setLabel(data.title)
							.setValue(1L)).build());
				}
			}
			if (playbackState == STATE_ENDED) {
				if (cardData == null) {
					return true;
				}

				NetworkUtil.getConnectivity(context);

				// The error layout with a retry button appears only in full screen; the mini
				// player relies on the countdown instead.
				if (!isExpanded) {
					mProgressBarLayout.setVisibility(View.VISIBLE);
					mErrorLayout.setVisibility(View.VISIBLE);
					Button retryButton = (Button) mErrorLayout
							.findViewById(R.id.cardmediasubitem_retryButton);
					retryButton.setOnClickListener(retryClickListener);
					retryButton.setText(context
							.getString(R.string.play_button_retry));
				}

				mPreviewImage.setVisibility(View.INVISIBLE);

				// 99 marks a failed playback awaiting retry; the delayed retry below fires only
				// while it is still set, so a playback that starts or a stop in the meantime
				// cancels it.
				playbackState = 99;
				retryCount++;

				TextView retryText = (TextView) mErrorLayout
						.findViewById(R.id.cardmediasubitem_retrytext);

				// First ending: step the connection class down and retry. Second and later
				// endings: show the error text and post PlayBackFailedEvent, also hiding the
				// controls in mini player mode.
				if (retryCount > 1) {
					retryText.setVisibility(View.VISIBLE);
					retryText.setText(context
							.getString(R.string.play_msg_err));

					if (isExpanded) {
						setControlsVisible(false);
					}

					BusProvider.getInstance().post(
							new PlayBackFailedEvent(cardData));

				} else {
					// The device is asked only the first time; later retries step down from the
					// previous choice.
					if (lastConnectivity == null) {
						lastConnectivity = NetworkUtil.getConnectivity(context);
					}

					// step down to a lower connection class for the retry
					switch (lastConnectivity) {
					// WiFi and 4G become 3G, 3G and 2G become 2G, and any other class is read
					// again from the device.
					case TYPE_2G:
						lastConnectivity = Connectivity.TYPE_2G;
						break;
					case TYPE_3G:
						lastConnectivity = Connectivity.TYPE_2G;
						break;
					case TYPE_4G:
						lastConnectivity = Connectivity.TYPE_3G;
						break;
					case TYPE_WIFI:
						lastConnectivity = Connectivity.TYPE_3G;
						break;
					default:
						lastConnectivity = NetworkUtil.getConnectivity(context);
						break;
					}

					// The mini player retries after the on-screen countdown; full screen shows a
					// retrying message and retries after 10 s if the state is still 99.
					if (isExpanded) {
						startCountdown();

					} else {
						retryText.setVisibility(View.VISIBLE);
						retryText.setText(context
								.getString(R.string.play_msg_err_retrying));

						playerFrame.postDelayed(new Runnable() {

							@Override
							public void run() {
								if (playbackState == 99) {
									UiUtils.showToast(context.getString(R.string.play_retry_lower_bitrate), context);
									requestPlayback(cardData.serviceID, null);
								}
							}
						}, 10000);
					}
				}

				return true;
			}
			return true;
		}

		// A pause from the player leaves full screen for the mini player, then stops playback,
		// which also ends tracking and charges entitlement.
		@Override
		public final void onPlayerPause() {
			if (isFullScreen) {
				showMiniPlayer();
			}
			stopPlayback(false);
		}

		// Resume switches layout (full screen to mini player, otherwise to landscape) and requests
		// a fresh URL instead of continuing the old stream.
		@Override
		public final void onPlayerResume() {

			if (isFullScreen) {
				showMiniPlayer();
			} else {
				onLandscape();
			}
			requestPlayback(cardData.serviceID, null);
		}
	};

	/**
	 * Plays url, creating the player on first use: a VideoViewPlayer over videoSurface for
	 * VIDEOVIEW, otherwise exoVideoView. Each call sets the listener and URI again, starts from
	 * position 0 and attaches the touch listener.
	 */
	public final void playUrl(String url) {

		Uri uri = Uri.parse(url);

		// Every URL is passed as StreamType.VOD, live content included.
		StreamType streamType = StreamType.VOD;
		if (player == null) {
			if (playerType == VIDEO_PLAYER_TYPE.VIDEOVIEW) {
				player = new VideoViewPlayer((VideoView) videoSurface, context,
						uri, streamType);
			} else {
				player = exoVideoView;
			}

			if (cardData.title != null && cardData.title.length() > 0) {
				player.setStreamName(cardData.title);
			}

			player.setPlayerListener(playerListener);
			player.setUri(uri, streamType);
		} else {

			if (cardData.title != null && cardData.title.length() > 0) {
				player.setStreamName(cardData.title);
			}

			player.setPlayerListener(playerListener);
			player.setUri(uri, streamType);
		}

		// The shake animation on the video frame runs each time a URL is played.
		mCardVideoPlayerViewParent.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
		player.setPositionWhenPaused(0);
		player.hideControls();
		// The title is getFirstLineInfo followed by getSecondLineInfo in brackets, so A and B give
		// A (B ); when the first line is empty, the card title is used instead.
		player.setTitle(TextUtils.isEmpty(cardData.getFirstLineInfo()) ? cardData.title : cardData.getFirstLineInfo() + " (" + cardData.getSecondLineInfo() + " )");

		videoSurface.setOnTouchListener(touchListener);
	}

	/**
	 * Shows the card idle (preview image, tap to play) unless its playback has started; with
	 * resetState it is shown idle in any case.
	 */
	public final void refresh(boolean resetState) {
		// playerFrame and overlayContainer are taken from the injected views here, so refresh must
		// run after injection and before any method that uses playerFrame, and rootView must be a
		// RelativeLayout.
		playerFrame = mCardVideoPlayerViewParent;
		overlayContainer = (RelativeLayout) rootView;
		if (resetState || !playbackStarted) {
			setControlsVisible(false);
		}
	}

	/**
	 * Starts playing the card without waiting for a tap.
	 */
	public final void play() {
		refresh(false);
		// refresh(false) resets the card to idle only because playbackStarted is still false;
		// setting it afterwards keeps later refresh(false) calls from hiding the player.
		playbackStarted = true;
		requestPlayback(cardData.serviceID, null);
	}

	/**
	 * False when no surface is attached; otherwise true only while the surface is VISIBLE, with
	 * INVISIBLE and GONE both counting as hidden.
	 */
	public boolean isPlayerVisible() {
		if (videoSurface != null) {
			return (videoSurface.getVisibility() == View.VISIBLE);
		}
		return false;
	}

	/**
	 * true sets up the playing look; false sets up the idle look with the preview and the play
	 * overlay.
	 */
	public final void setControlsVisible(boolean enableControls) {
		if (enableControls) {
			mErrorLayout.setVisibility(View.GONE);
			ButterKnife.apply(expandViews, UiUtils.HIDE);

			mPrice.setVisibility(View.GONE);
			// Click handlers on the frame and the preview are removed so taps during playback
			// don't start another request; the preview fades out to uncover the video.
			playerFrame.setOnClickListener(null);
			mPlayPauseLayout.setVisibility(View.GONE);
			mLoadingCounterLayout.setVisibility(View.GONE);
			mPreviewImage.setOnClickListener(null);

			UiUtils.fadeOut(mPreviewImage);

		} else {
			ButterKnife.apply(expandViews, UiUtils.SHOW);
			mProgressBarLayout.setVisibility(View.GONE);
			mPreviewImage.setVisibility(View.VISIBLE);
			// In the idle look a tap on the preview goes through retryClickListener, so the
			// subscription check runs before any playback.
			mPreviewImage.setOnClickListener(retryClickListener);
			// Hiding the surface makes isPlayerVisible false, which turns off the touch listener's
			// mini player branch and the entitlement stop.
			videoSurface.setVisibility(View.INVISIBLE);

			playerFrame.setEnabled(true);
			mErrorLayout.setVisibility(View.GONE);
			mPlayPauseLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Ends tracking, stops the player with resetPosition passed on, charges the used time against
	 * the stored entitlement and returns the card to idle. Setting STATE_ENDED also ends a running
	 * countdown and makes onPlaybackFinished take its retry path.
	 */
	public final void stopPlayback(boolean resetPosition) {

		endTracking();
		playbackState = STATE_ENDED;
		if (player != null) {
			player.stopPlayback(resetPosition);
		}

		if (player != null) {
			player.hideControls();
		}
		
		// charge the played time against the time entitlement of unsubscribed content
		MediaUtil util = mediaUtil;
		PlaybackController controller = util.playbackController;
		BaseCardData card = util.cardData;
		controller.context = util.context;
		// Only unsubscribed cards that are neither VideoCardData nor PromoCardData are charged.
		// playedDuration is now minus the startTime set in requestPlayback; for example, a stored
		// allowance of 600000 ms with 120000 ms played leaves 480000.
		if (!card.getSubscriptionStatus() && !(card instanceof VideoCardData)
				&& !(card instanceof PromoCardData)) {
			controller.playedDuration = new Date(System.currentTimeMillis()).getTime() - controller.startTime;
			// Charging is skipped when the value read at request time is negative; the stored
			// result itself may reach zero or below, and requestPlayback then refuses playback.
			if (controller.remainingEntitlement >= 0L) {
				SharedPrefUtils.putLong(controller.context,
						controller.context.getResources().getString(R.string.key_time_entitlement),
						controller.remainingEntitlement - controller.playedDuration);
			}
		}
		
		setControlsVisible(false);
	}


	public final void stopAndReset() {
		// The endTracking below does nothing, since stopPlayback has already cleared mouTracker.
		stopPlayback(true);
		endTracking();
	}

	/**
	 * Stops the MOUTracker if one is running, records its played time when debug is enabled and in
	 * analytics, then drops it so the next playback starts a new one.
	 */
	public final void endTracking() {
		if (mouTracker != null) {
			MOUTracker tracker = mouTracker;
			tracker.stopped = true;
			if (tracker.isPaused) {
				tracker.resumeTimer();
				tracker.stopTimer();
			} else {
				tracker.stopTimer();
			}
			if (ApplicationSettings.isDebugEnabled(tracker.context)) {
				long minutes = tracker.getTotalPlayedMinutes();
				// Seconds are the remainder after whole minutes, so 125 s in total gives 5; each
				// stop appends a title:Mm:Ss line to the last_played preference.
				long seconds = tracker.getTotalPlayedSeconds() % 60L;
				String lastPlayed = SharedPrefUtils.getString(tracker.context, "last_played");
				String history = (lastPlayed == null ? "" : lastPlayed) + "\n" + tracker.card.title + ":"
						+ minutes + "m:" + seconds + "s\n";
				SharedPrefUtils.putString(tracker.context, "last_played", history);
			}

			Analytics analytics = Analytics.getInstance();
			BaseCardData data = cardData;
			int playedSeconds = (int) mouTracker.getTotalPlayedSeconds();
			if (analytics.isEnabled()) {
				// Type detection matches onPlaybackFinished, but the event action uses
				// getContentType in lower case.
				if (playedSeconds >= 0) {
					ContentType type;
					if (data.generalInfo != null && data.title != null) {
						if (data.generalInfo.type != null && data.generalInfo.type.contains("live")) {
							type = ContentType.LIVETV;
						} else if (data.generalInfo.type != null && data.generalInfo.type.contains("vod")) {
							type = ContentType.VOD;
						} else {
							type = null;
						}
					} else if (data.getContentType() != null && data.title != null) {
						type = data.getContentType();
					} else {
						type = null;
					}
					if (type != null) {
						analytics.tracker.send(Analytics.withCustomDimensions(new HitBuilders.EventBuilder()
								.setCategory(Analytics.CATEGORY_MOU)
								.setAction(Analytics.ACTION_MOU + " "
										+ data.getContentType().toString().toLowerCase())
								.setLabel(data.title).setValue(playedSeconds)).build());
					}
				}
			}
			// Clearing the field lets the buffer callback create a fresh tracker on the next
			// playback.
			mouTracker = null;
		}
	}

	/**
	 * Converts a server NTP time in seconds to a UTC date string by adding its offset from the
	 * current NTP seconds to the local clock; a value 3600 below now gives the time one hour ago.
	 * Null or non-numeric input is caught and yields an empty string.
	 */
	private static String toNtpDateString(String svrNtpTimeSec) {
		String str = "";
		try {
			svrNtpTimeSec = svrNtpTimeSec.trim();
			Calendar calendarInstance = Calendar.getInstance();
			long ntpSeconds = getNtpTimeSeconds();
			long serverSecond = Long.parseLong(svrNtpTimeSec) - ntpSeconds;
			// The offset is cast to int, so it must fit in an int number of seconds, roughly 68
			// years either way.
			calendarInstance.add(Calendar.SECOND, (int) serverSecond);
			Date date = calendarInstance.getTime();

			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// in UTC, as setUploadTimeText reads it back
			df.setTimeZone(TimeZone.getTimeZone("UTC"));
			str = df.format(date.getTime());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Returns the seconds part of the current NTP timestamp, or 0 if building it throws.
	 */
	private static long getNtpTimeSeconds() {
		long ntpTimeSeconds = 0L;
		try {
			TimeStamp time = new TimeStamp(new Date());
			ntpTimeSeconds = time.ntpTime;
			// the upper 32 bits of an NTP timestamp hold the seconds
			ntpTimeSeconds = (ntpTimeSeconds >>> 32) & 0xffffffffL;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ntpTimeSeconds;
	}

	/**
	 * Follows the status of a playback.
	 */
	public interface PlayerStatusUpdate {
	}

	/**
	 * Turns a UTC yyyy-MM-dd HH:mm:ss stamp into an age text, shows it in the upload time view and
	 * returns it. Unparsable input, such as the empty string from a failed toNtpDateString, leaves
	 * the text empty, but the view is still made visible.
	 */
	private String setUploadTimeText(String uploadTimeStamp) {

		String uploadTimeText = "";

		Date currentDate = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date uploadDate = null;
		try {
			uploadDate = dateFormat.parse(uploadTimeStamp);
		} catch (ParseException ex) {
			ex.printStackTrace();
		}

		if (uploadDate != null) {

			long diff = currentDate.getTime() - uploadDate.getTime();

			long seconds = diff / 1000;
			long minutes = seconds / 60;
			long hours = minutes / 60;
			long days = hours / 24;
			long months = days / 30;

			// Over 30 days gives months of 30 days, so 45 days gives Uploaded 1 months ago; the
			// chain below leaves that text alone because none of its conditions hold.
			if (days > 30) {
				uploadTimeText = ("Uploaded " + months + " months ago");
			}

			// Otherwise the largest unit under its limit wins: 90 minutes gives Uploaded 1 hours
			// ago, and 40 seconds gives Uploaded 40 seconds ago.
			if (days >= 1 && days <= 30) {
				uploadTimeText = ("Uploaded " + days + " days ago");
			} else if (minutes < 1) {
				uploadTimeText = ("Uploaded " + seconds + " seconds ago");
			} else if (hours < 1) {
				uploadTimeText = ("Uploaded " + minutes + " minutes ago");
			} else if (days < 1) {
				uploadTimeText = ("Uploaded " + hours + " hours ago");
			}

			 
		}

		mVideoUploadtime.setVisibility(View.VISIBLE);
		TextView videoUploadtimeText = (TextView) mVideoUploadtime.findViewById(R.id.cardmediasubitem_uploadtimetext);
		videoUploadtimeText.setVisibility(View.VISIBLE);
		videoUploadtimeText.setText(uploadTimeText);
		return uploadTimeText;
		
	}
}
