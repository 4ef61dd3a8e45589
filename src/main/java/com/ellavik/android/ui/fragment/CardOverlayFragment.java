/*
 * Hosts a swipeable pager of video cards and reacts to bus events that add a card, show a
 * suggestion overlay, pause playback, refresh programme-guide text or handle a playback failure.
 * onCreateView builds the CardPlayerPagerAdapter around the injected pager, so every handler and
 * lifecycle method that reads pagerAdapter or mViewPager depends on it having run first. Cards
 * added from the bus go to index 0 of both the adapter's cardList and playerViews, which keeps the
 * two lists aligned. Suggestions walk forward from the current page using skipCount, and
 * nextCardData resets skipCount when it runs past the end.
 */
package com.ellavik.android.ui.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ellavik.android.adapter.CardPlayerPagerAdapter;
import com.ellavik.android.animations.ZoomOutPageTransformer;
import com.ellavik.android.data.CacheManager;
import com.ellavik.android.database.PreferredServiceHelper;
import com.ellavik.android.events.AddCardToPlayList;
import com.ellavik.android.events.AddCardToSuggestionItem;
import com.ellavik.android.events.BusProvider;
import com.ellavik.android.events.EPGUpdateEvent;
import com.ellavik.android.events.PlayBackFailedEvent;
import com.ellavik.android.events.PlayBackPauseEvent;
import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.request.FeedBackRequest;
import com.ellavik.android.ui.AppApplication;
import com.ellavik.android.ui.views.CardVideoPlayerView;
import com.ellavik.android.ui.views.CardVideoViewPager;
import com.ellavik.android.ui.views.CardViewFactory;
import com.ellavik.android.util.ReminderUtil;
import com.ellavik.android.util.UiUtils;
import com.ellavik.android.util.Util;
import com.ooredoo.aptv.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Video Player View fragment.
 *
 * Use the {@link CardOverlayFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CardOverlayFragment extends BaseFragment{


    private OnFragmentInteractionListener interactionListener;

    /**
     * Offset past the current page, used by nextCardData; it grows by one on each call and drops
     * back to 0 once the current page plus the offset reaches the list size.
     */
    int skipCount = 0;

    /**
     * Hides the pager only while the adapter holds at least one card, so an empty pager keeps its
     * visibility.
     */
    Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            //hide pager
            if(null!=mViewPager && null != pagerAdapter && null != pagerAdapter.cardList && !pagerAdapter.cardList.isEmpty()) {
                Log.d("CardOverlay","hide view pager");
                mViewPager.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Shows the pager under the same non-empty check, then posts an EPGUpdateEvent that
     * onEPGUpdateEvent uses to refresh the current card's promo and description text.
     */
    Runnable showTask = new Runnable() {
        @Override
        public void run() {
            //show pager
            Log.d("CardOverlay","show view pager");
            if(null!=mViewPager && null != pagerAdapter && null != pagerAdapter.cardList && !pagerAdapter.cardList.isEmpty()) {
                mViewPager.setVisibility(View.VISIBLE);
                BusProvider.getInstance().post(new EPGUpdateEvent());
            }
        }
    };
	

	
    /**
     * Static, so the player type read in the latest onCreateView is shared by every instance and
     * overwritten each time a view is built.
     */
    public static VIDEO_PLAYER_TYPE videoPlayerType = VIDEO_PLAYER_TYPE.VIDEOVIEW;


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment CardOverlayFragment.
     */
    public static CardOverlayFragment newInstance() {
        CardOverlayFragment fragment = new CardOverlayFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    public CardOverlayFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @InjectView(R.id.pager)
    CardVideoViewPager mViewPager;
    CardPlayerPagerAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Raises the container above its siblings so the overlay draws on top of them.
        container.bringToFront();
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_card_overlay, container, false);
        View desc_view = view.findViewById(R.id.card_desc_lllayout);
        // For the MOBILINK operator the card description block is hidden.
        if(AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MOBILINK)
        {
            desc_view.setVisibility(View.GONE);
        }

        // Inject Butterknife
        ButterKnife.inject(this, view);


        videoPlayerType = (VIDEO_PLAYER_TYPE) Util.getPlayerType();
        // The adapter is created after injection because it needs the injected pager, and it
        // receives the player type read on the line before.
        pagerAdapter = new CardPlayerPagerAdapter(mViewPager,getActivity(),videoPlayerType);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setCurrentItem(0);
        mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        mViewPager.setOnPageChangeListener(pageChangeListener);
        // Loads preferred services in the background; the results come back through
        // preferredServiceListener, a MiniPlayerServicesListener holding this fragment.
        PreferredServiceHelper.getPreferredServicesAync(getActivity(),preferredServiceListener);

        return view;
    }


    // Paging between cards is disabled in landscape orientation.
    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {

        // Landscape gives false; portrait and any other orientation give true.
        boolean shouldEnableVpScroll = !((newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE));
        mViewPager.setPagingEnabled(shouldEnableVpScroll);

        super.onConfigurationChanged(newConfig);

    }




    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment keeps no listener from the old activity.
        interactionListener = null;
    }


    /**
     *
     * Show the card containing data sent through the AddCardToPlayList event.
     * @param event
     */
    @Subscribe
    public void onAddCardToPlayList(AddCardToPlayList event) {
        // Events without card data are ignored before the pager is touched.
        if(null == event || null == event.cardData)
            return;

        // Player of the page shown before the insert; it is stopped only if it is visible.
        CardVideoPlayerView playerAt = pagerAdapter.getPlayerAt(mViewPager.getCurrentItem());
        if(playerAt != null && playerAt.isPlayerVisible()) {
            playerAt.stopAndReset(); //stop and reset the previous video before adding the new one
        }
        BaseCardData newCardData = event.cardData;
        if(newCardData != null) {
            // Inserting at 0 in both lists keeps cardList and playerViews the same length and
            // index-aligned, with a null player entry for the new card.
            pagerAdapter.cardList.add(0, newCardData);
            pagerAdapter.playerViews.add(0, null);
        }
        if(playerAt != null)
            playerAt.streamUrl = event.notificationId;

        pagerAdapter.notifyDataSetChanged();

        // Scrolls smoothly to the new first page, so the player read next is the one at index 0.
        mViewPager.setCurrentItem(0, true);

        CardVideoPlayerView currentPlayer = pagerAdapter.getPlayerAt(mViewPager.getCurrentItem());
        // With startDelay only the countdown starts; playback, saving the preferred service,
        // feedback and the reminder all run only without it.
        if(event.startDelay){
            currentPlayer.startCountdown();
        } else{
            // A serviceID or VOD content plays directly; otherwise a known globalID is resolved to
            // services, and GlobalIdPlaybackListener starts playback with the result.
            if(event.cardData.serviceID != null || event.cardData.getContentType() == BaseCardData.ContentType.VOD)
                currentPlayer.requestPlayback(event.cardData.serviceID,event.notificationId);
            else if(event.cardData.globalID != null){
                // The globalID is wrapped in single quotes for the cache lookup, for example abc
                // becomes 'abc'.
                String matchingColumnName = '\'' + event.cardData.globalID + '\'';
                //fetch the serviceIds
                AppApplication.getCacheManager().fetchServicesForRecommendationCards(matchingColumnName,getActivity(),
                        new GlobalIdPlaybackListener(this, event.cardData, currentPlayer, event.notificationId));
            }
             
            // These steps run whichever branch started playback, so when only a globalID was known
            // the feedback entry carries a null serviceID.
            PreferredServiceHelper.saveAsPreferredServiceAsync(getActivity().getApplicationContext(),event.cardData);
            List<HashMap<String,String>> data = new ArrayList<HashMap<String,String>>();
            HashMap<String,String> dataMap = new HashMap<String,String>();
            dataMap.put(FeedBackRequest.KEY_SERVICE_ID,event.cardData.serviceID);
            data.add(dataMap);
            FeedBackRequest.send(data,FeedBackRequest.TYPE_PLAY);
        
             // A reminder dated now is added only for LIVETV cards that have both a non-empty
             // title and a non-empty serviceID.
             if((event.cardData.getContentType() == BaseCardData.ContentType.LIVETV) && (!TextUtils.isEmpty(event.cardData.title)) && (!TextUtils.isEmpty(event.cardData.serviceID))) {
                ReminderUtil.addReminder(getActivity(),new Date(),event.cardData.title,getString(R.string.reminder_notification_message)+event.cardData.title,event.cardData.serviceID);

            }
        }
    }



    /**
     * Show a card with an overlay message.
     *
     * @param event
     */
    @Subscribe
    public void onAddCardToSuggestionItem(AddCardToSuggestionItem event) {
        // A null event or card falls back to the next card after the current page, shown with a
        // fixed message; if no card remains, nothing is shown.
        if (event == null || event.cardData == null){
            BaseCardData baseCardData = nextCardData();
            if(baseCardData == null)
                return;
            event = new AddCardToSuggestionItem(baseCardData,"Feeling bored...\ntry this");
        }

        CardVideoPlayerView currentPlayer = pagerAdapter.getPlayerAt(mViewPager.getCurrentItem());
        if (currentPlayer != null) {
            BaseCardData cardData = event.cardData;
            String message = event.message;
            // The overlay appears only when the current player exists and allows overlays.
            if (currentPlayer.canShowOverlay) {
                View overlayCard = new CardViewFactory(currentPlayer.context).createOverlayCard(cardData, message);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // The overlay fills the space to the right of the preview image and starts fully
                // transparent, so either animation path below can fade it in.
                params.addRule(RelativeLayout.RIGHT_OF, R.id.card_media_image_preview);
                overlayCard.setLayoutParams(params);
                overlayCard.setAlpha(0.0F);
                if (currentPlayer.overlayView == null) {
                    // first overlay: fade out the card details, then fade in the overlay
                    currentPlayer.overlayContainer.addView(overlayCard);
                    AnimatorSet set = new AnimatorSet();
                    set.playSequentially(ObjectAnimator.ofFloat(currentPlayer.mCardDetailview, "alpha", new float[]{1.0F, 0.0F}),
                            ObjectAnimator.ofFloat(overlayCard, "alpha", new float[]{0.0F, 1.0F}));
                    // AnimatorSet applies 2000 ms to each child, so the fade-out followed by the
                    // fade-in lasts about 4 seconds.
                    set.setDuration(2000L).start();
                    currentPlayer.overlayView = overlayCard;
                } else {
                    // Later overlays cross-fade from the previous overlay, and the new view
                    // becomes overlayView so the next suggestion fades from it.
                    currentPlayer.overlayContainer.addView(overlayCard);
                    UiUtils.crossFade(currentPlayer.overlayView, overlayCard);
                    currentPlayer.overlayView = overlayCard;
                }
            }
        }
    }

    @Subscribe
    public void onAddPlayBackPauseEvent(PlayBackPauseEvent event) {
        if (event == null ){
           return ;
        }
        CardVideoPlayerView currentPlayer = pagerAdapter.getPlayerAt(mViewPager.getCurrentItem());
        // Only a visible player is stopped and reset; a hidden or missing player is left as it is.
        if(currentPlayer != null && currentPlayer.isPlayerVisible()) {
            currentPlayer.stopAndReset();
        }
    }

    @Subscribe
    public void onEPGUpdateEvent(EPGUpdateEvent event) {
        // Guards against events that arrive before onCreateView has set up the adapter and pager.
        if (event == null || pagerAdapter == null || mViewPager == null) {
            return;
        }

        CardVideoPlayerView currentPlayer = pagerAdapter.getPlayerAt(mViewPager.getCurrentItem());
        // Text is replaced only when the card has a non-empty first line; the second line is then
        // set even if it is empty.
        if (currentPlayer != null && currentPlayer.cardData != null &&
                currentPlayer.mPromoText != null && !TextUtils.isEmpty(currentPlayer.cardData.getFirstLineInfo())) {
            currentPlayer.mPromoText.setText(currentPlayer.cardData.getFirstLineInfo());
            currentPlayer.mPromoText.setVisibility(View.VISIBLE);
            currentPlayer.mDescText.setText(currentPlayer.cardData.getSecondLineInfo());
            currentPlayer.mDescText.setVisibility(View.VISIBLE);
            UiUtils.animateTextView(currentPlayer.mPromoText);
            UiUtils.animateTextView(currentPlayer.mDescText);
        }
    }

    /**
     * Example with 5 cards and page 2 shown: the first call sets skipCount to 1 and returns index
     * 3, the second returns index 4, and the third finds 5 > 5 false, returns null and resets
     * skipCount to 0.
     */
    private BaseCardData nextCardData() {
        skipCount++;
        BaseCardData returnCardData = null;
        List<BaseCardData> cardDatas = pagerAdapter.cardList;
        int viewPagerSelectedPage = mViewPager.getCurrentItem();
        if (cardDatas != null && !cardDatas.isEmpty() && cardDatas.size()>(skipCount+viewPagerSelectedPage)) {
            returnCardData = cardDatas.get(viewPagerSelectedPage+skipCount);
        }else{
            skipCount = 0;
        }
        return returnCardData;
    }

    @Subscribe
    public void onPlayBackFailedEvent(PlayBackFailedEvent event) {
        // A failure is ignored while the current player is visible; otherwise the next card is
        // posted on the bus with the try-another message for onAddCardToSuggestionItem to show.
        CardVideoPlayerView currentPlayer = pagerAdapter.getPlayerAt(mViewPager.getCurrentItem());
        if(currentPlayer != null && currentPlayer.isPlayerVisible()) {
            return;
        } else{
            BaseCardData baseCardData = nextCardData();
            if(baseCardData == null)
                return;
            BusProvider.getInstance().post(new AddCardToSuggestionItem(baseCardData,getResources().getString(R.string.play_msg_err_try_another)));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }





    /**
     * Returns true only when a full-screen player is shrunk to the mini player, consuming the back
     * press; otherwise tracking ends and false lets the caller handle it.
     */
    @Override
    public final boolean onBackPressed() {

        boolean retVal = false;

        CardVideoPlayerView playerView = pagerAdapter.getPlayerAt(mViewPager.getCurrentItem());
        if(playerView != null) {

            if (playerView != null && playerView.playbackState == 99){
                playerView.stopPlayback(false);
            }

            if(playerView.isFullScreen) {
                playerView.showMiniPlayer();
                retVal = true;
            }
            else {
                playerView.endTracking();
                retVal = false;
            }

        }

        return retVal;

    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends tracking for the page on screen as the fragment leaves the foreground.
        CardVideoPlayerView playerView = pagerAdapter.getPlayerAt(mViewPager.getCurrentItem());
        if(playerView != null) {
            playerView.endTracking();
        }
    }

    int currentPosition = 0;

    /**
     * Page changes go to a MiniPlayerPageChangeListener that holds this fragment; onCreateView
     * registers it on the pager.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new MiniPlayerPageChangeListener(this);



    CacheManager.OnCacheResultFetchListener preferredServiceListener = new MiniPlayerServicesListener(this);

    /**
     * The player the mini-player pages use: the framework VideoView or the ExoPlayer view.
     */
    public enum VIDEO_PLAYER_TYPE {VIDEOVIEW, EXOPLAYER}

    /**
     * Lets the hosting activity hear from the mini-player fragment.
     */
    public interface OnFragmentInteractionListener {
    }
}
