/*
 * Shows a swipeable stack of recommendation cards, a spinner of collections and a paged trivia
 * strip fed by YouTube videos. onCreateView lays out two placeholder cards and fits the trivia
 * pager into the space left on screen. 400 ms later it requests recommendations from a URL chosen
 * by operator type. The first non-empty response fills the collections, builds one quoted-id query
 * per collection and feeds the spinner, whose selection builds the cards, resolves their service
 * ids and renders them. Cards are children of cardStackLayout with the last child drawn on top.
 * Swiping, playing or a 20-second timer on the shared handler takes the top card off, and too few
 * remaining children move on to the next collection. The top card's globalServiceId drives a video
 * search whose results replace the trivia pages, which rotate every 5 seconds; reminder buttons
 * set an alarm broadcast at a programme's start.
 */
package com.ellavik.android.ui.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GZipRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.ellavik.android.adapter.TriviaViewPagerAdapter;
import com.ellavik.android.config.ApplicationSettings;
import com.ellavik.android.data.CacheManager;
import com.ellavik.android.data.CardData;
import com.ellavik.android.data.CardDataGenralInfo;
import com.ellavik.android.data.CardResponseData;
import com.ellavik.android.data.CollectionResults;
import com.ellavik.android.data.VodServiceName;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.events.AddCardToPlayList;
import com.ellavik.android.events.BusProvider;
import com.ellavik.android.events.DetailsFragmentEvent;
import com.ellavik.android.events.ListViewDownScrolledEvent;
import com.ellavik.android.events.ValidateUserInput;
import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.model.LiveCardData;
import com.ellavik.android.model.VideoCardData;
import com.ellavik.android.receivers.ReminderReceiver;
import com.ellavik.android.request.YouTubeFeedRequest;
import com.ellavik.android.request.YouTubeFeedResponse;
import com.ellavik.android.ui.AppApplication;
import com.ellavik.android.ui.cards.ExplorerCard;
import com.ellavik.android.util.Analytics;
import com.ellavik.android.util.FontUtil;
import com.ellavik.android.util.LocalLanguageUtil;
import com.ellavik.android.util.MyVolley;
import com.ellavik.android.util.NetworkUtil;
import com.ellavik.android.util.RegionMapping;
import com.ellavik.android.util.ReminderUtil;
import com.ellavik.android.util.UiUtils;
import com.ellavik.android.util.Util;
import com.ellavik.android.util.VideoOnDemandUtil;
import com.ellavik.android.util.YouTubeVideoUtil;
import com.ellavik.android.util.YouTubeVideoErrorListener;
import com.ellavik.android.util.YouTubeVideoResponseListener;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.ooredoo.aptv.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CardStackFragment extends BaseFragment {

	/**
	 * Holds the response's results; responseListener fills it only while it is empty, and spinner
	 * positions and selectedCollectionIndex index into it.
	 */
	public List<CollectionResults> collections = new ArrayList<CollectionResults>();
	/**
	 * One quoted, comma-joined id string per collection in the same order; selectCollection
	 * refuses an index that is not below its size, so nothing is selected before
	 * buildCollectionQueries has run.
	 */
	public List<String> collectionQueries = new ArrayList<String>();
	/**
	 * lastSelectedIndex names the collection reported to page-view tracking and
	 * selectedCollectionIndex picks the collection whose contents drive the feed. contentIndex
	 * counts cards taken off the stack, so it points at the top card's entry in those contents; a
	 * selection resets it to 0.
	 */
	public int lastSelectedIndex = 0, selectedCollectionIndex = 0, contentIndex = 0;
	/**
	 * Cards of the selected collection, one per content entry; renderCards walks it backwards so
	 * entry 0 is added last and sits on top, and a play button's default tag is its index into
	 * this list.
	 */
	public List<BaseCardData> cards = new ArrayList<BaseCardData>();
	/**
	 * Shared with triviaAdapter, so the feed handler clears and refills this same list and then
	 * calls refreshItems instead of assigning a new list.
	 */
	public List<BaseCardData> triviaCards = new ArrayList<BaseCardData>();
	public List<String> collectionNames = new ArrayList<String>();
	/**
	 * Touch state kept in fields, so the listeners of the rendered cards share it and rewrite it
	 * on their events.
	 */
	public float cardDownX, cardDownY, cardCenterY;
	public float touchRawX = 0, touchRawY = 0;
	public float cardStartX = 0;
	public float cardStartY = 0;
	public float cardCenterX = 0;
	/**
	 * Decided during ACTION_MOVE and read on ACTION_UP: 0 snaps the card back, while 1 (dragged
	 * left) and 2 (dragged right) remove it.
	 */
	public int swipeDirection = 0;
	public LinearLayout rootView = null;
	public RelativeLayout cardStackLayout = null, topView;
	public LayoutInflater layoutInflater = null;
	public Context context = null;
	public Spinner collectionSpinner = null;
	public View splashView = null;
	public int homeScreenCount = 0;
	/**
	 * These pixel values are defaults; onCreateView replaces cardGap and the card positions from
	 * dimension resources, and renderCards replaces cardHeight.
	 */
	public int cardGap = 10;
	public float dragOffsetX = 0;
	public float dragOffsetY = 0;
	public int cardWidth = 0;
	public int cardHeight = 300;
	/**
	 * firstCard is the top card's position; stackedCard is offset by the stack distance for the
	 * cards beneath it.
	 */
	public int firstCardX = 8, firstCardY = 13;
	public int stackedCardX = 13, stackedCardY = 18;
	/**
	 * Created in onCreate so the timers and the splash post in onCreateView have a handler to use.
	 */
	public Handler handler = null;
	/**
	 * Blocks a second button tap while one is being handled; the play path clears it when the move
	 * animation ends, the other paths right away.
	 */
	public boolean animating = false;
	public float cardDragY;
	public ViewPager triviaPager;
	public TriviaViewPagerAdapter triviaAdapter;
	/**
	 * Static id of the service whose video feed was last requested; refreshCurrentService fetches
	 * only when the top card's id differs from it and is not "000". It is reset to "" on create so
	 * the first card fetches, and onDetach sets "000".
	 */
	public static String selectedGlobalServiceId = "";
	public boolean noResults = false;
	/**
	 * Pixel size of the default display, read in onCreateView; screenCenterX is the reference for
	 * the swipe thresholds.
	 */
	public int screenWidth, screenHeight, screenCenterX;

	/**
	 * Reassigned for every rendered card, so after renderCards it holds the image view of the card
	 * added last, the top one.
	 */
	public NetworkImageView cardImageView;
	/**
	 * Maps a card's globalID to its service id; rebuilt by fetchSubscriptionStatus before it calls
	 * renderCards, which reads it for non-placeholder cards.
	 */
	public HashMap<String, String> serviceIds;
	/**
	 * Like cardImageView, points at the flipper of the card rendered last.
	 */
	public ViewFlipper flipper;
	public TextView selectedCollectionView;


	/**
	 * Posts ListViewDownScrolledEvent on the bus; onCreateView schedules it a second after layout
	 * when the trivia pager cannot fit.
	 */
	public Runnable scrollDownRunnable = new Runnable() {

		@Override
		public void run() {
			BusProvider.getInstance().post(new ListViewDownScrolledEvent());

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Static, so it is cleared here for a new fragment instance as well as in onCreateView.
		selectedGlobalServiceId = "";
		handler = new Handler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The string resource serves as the key under which NetworkUtil stores how often this
		// screen was opened; the count drives the splash below.
		String home_screen_count=getResources().getString(R.string.home_screen_count);
		homeScreenCount=NetworkUtil.getInt(getActivity(),home_screen_count);
		selectedGlobalServiceId = ""; // Reset Content Every Time creating a view;

		// getDimension returns pixels as a float; the casts truncate them.
		cardGap = (int) getResources().getDimension(
				R.dimen.recommendation_card_x_desiredPositionOfCard);
		firstCardX = (int) getResources().getDimension(
				R.dimen.recommendation_card_first_card_position_x);
		firstCardY = (int) getResources().getDimension(
				R.dimen.recommendation_card_first_card_position_y);
		int recommendation_cards_stack_distance = (int) getResources().getDimension(
				R.dimen.recommendation_cards_stack_distance);
		
		
		
		// Cards below the top one sit diagonally behind it: a first position of 8,13 and a
		// distance of 5 give 13,18, the field defaults.
		stackedCardX = firstCardX + recommendation_cards_stack_distance;
		stackedCardY = firstCardY + recommendation_cards_stack_distance;
		
		
		
		context = getActivity();
		rootView = (LinearLayout) inflater.inflate(R.layout.fragment_card_stack,
				container, false);
		splashView = inflater.inflate(R.layout.home_splash, container, false);
		splashView.setVisibility(View.GONE);
		// Returning true consumes every touch while the splash is up, so the cards beneath it do
		// not react; the first move gesture hides it and removes it from the stack layout.
		splashView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {

				case MotionEvent.ACTION_MOVE:
					splashView.setVisibility(View.GONE);
					cardStackLayout.removeView(splashView);
					break;
				}
				return true;
			}
		});

		// renderCards inflates cards through this inflater, so it must be set before the first
		// renderCards call below.
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		cardStackLayout = (RelativeLayout) rootView.findViewById(R.id.cardstackview);
		collectionSpinner = (Spinner) rootView.findViewById(R.id.spinnercontent);
		topView = (RelativeLayout)  rootView.findViewById(R.id.recommendation_top_view);


		// Two empty trivia cards give the pager pages to show until a video feed replaces them.
		triviaCards = AppApplication.getCacheManager().getEmptyTriviaCards(2);
		triviaAdapter = new TriviaViewPagerAdapter((Activity) context,
				triviaCards);
		triviaPager = (ViewPager) rootView.findViewById(R.id.pager_trivia);
		triviaPager.setAdapter(triviaAdapter);
		triviaPager.setCurrentItem(0);
		// The cast requires the layout's pager_trivia view to be a JazzyViewPager; otherwise
		// onCreateView throws ClassCastException.
		JazzyViewPager mJazzy = (JazzyViewPager) triviaPager;
		mJazzy.setTransitionEffect(JazzyViewPager.TransitionEffect.Accordion);
		mJazzy.setPagingEnabled(true);
		mJazzy.setPageMargin(30);



		// Display.getWidth and getHeight give the default display's size in pixels.
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth(); // deprecated
		screenHeight = display.getHeight(); // deprecated

		// Three gaps are left around a card: a 1080-pixel screen with a 20-pixel gap gives a width
		// of 1020 and a centre of 540.
		cardWidth =  (screenWidth - (cardGap*3));
		screenCenterX = (screenWidth / 2);

		// A view created again starts from no collections, as the first one did: the response
		// fills them and the spinner's names again.
		collections.clear();
		collectionQueries.clear();
		collectionNames.clear();
		// A placeholder name keeps the spinner non-empty until the response arrives;
		// responseListener clears the list before adding the real names.
		collectionNames.add("Loading...");

		// NOTE:TEMPORARY CARDS FOR RENDERING INITIAL CANVAS
		cards = AppApplication.getCacheManager().getEmptyCards(2);
		
		
		// With no collections yet the spinner shows only the placeholder; if it reports position
		// 0, selectCollection returns because collectionQueries is still empty.
		setupCollectionSpinner();
		renderCards();// Insert Empty cards In UI to get original sizes;
		
		int actionBarHeight=(int) getResources().getDimension(R.dimen.recommendation_ActionBar_Height);
		int togleViewGroupHeight=(int) getResources().getDimension(R.dimen.recommendation_TopView_Spinner_Height);
		int recommendation_card_height = (int) getResources().getDimension(R.dimen.recommendation_card_height);
		int card_media_mini_height = (int) getResources().getDimension(R.dimen.card_media_mini_height);
		int trivia_height = (int) getResources().getDimension(R.dimen.trivia_card_height);
		int gapSpace=(int) getResources().getDimension(R.dimen.margin_gap_16);
		
		// First placement just below the stacked cards; the branches below replace it with a
		// centred position when the pager fits.
		triviaPager.setY(stackedCardY  + recommendation_card_height + gapSpace) ;

		// Vertical space left for the trivia pager below the cards
		int triviaViewSpace=(screenHeight - ((actionBarHeight + togleViewGroupHeight + stackedCardY  + recommendation_card_height + card_media_mini_height ) + gapSpace * 2 ));

		// The pager is centred in the space left below the cards. When it is too tall, space is
		// won back in steps: the action bar height freed by shrinking the top view, then two
		// 8-gaps, then two 4-gaps. The first step that fits centres the pager, and if none does,
		// the first placement stays.
		if(trivia_height>triviaViewSpace){
			//If Trivia View Cant Fit in Trivia Space Lets Compact The Layout
			handler.postDelayed(scrollDownRunnable, 1000);
			
			//Reduced Top Height View Size
			topView.getLayoutParams().height=togleViewGroupHeight;
			
			
			// Shrinking topView to the spinner height frees one action bar height, which is added
			// to the space.
			triviaViewSpace+=actionBarHeight;
			//Got TOP View Space
			
			if(trivia_height < triviaViewSpace){
				
				triviaViewSpace+=gapSpace;
				// Half of the spare space goes above the pager: 500 pixels for a 400-pixel pager
				// put it 50 pixels below the stacked card's bottom edge.
				int space=((triviaViewSpace - trivia_height)/2);
				space=stackedCardY  + recommendation_card_height + space;
				
				triviaPager.setY(space);
				
			}
			else{
				
				//Got TOP View+ Margin-Gap Space So Lets See About DATA Margin or Links Layout Margin
				triviaViewSpace+=(int) getResources().getDimension(R.dimen.margin_gap_8) * 2;
				if(trivia_height < triviaViewSpace){
					
					int space=((triviaViewSpace - trivia_height)/2);
					
					space=stackedCardY  + recommendation_card_height + space;
				
					
					triviaPager.setY(space);
					
				}
				else{
					
					//Now Take Items Margin Space;
					triviaViewSpace+=(int) getResources().getDimension(R.dimen.margin_gap_4) * 2;
					
					if(trivia_height < triviaViewSpace){
						
						
					int space=((triviaViewSpace - trivia_height)/2);
					space=stackedCardY  + recommendation_card_height + space;
					triviaPager.setY(space);
					
					}
				}
				
			}
			
		}
		
		else{
			
			//Normal case Trivial View Got Enough Space To Display
			triviaViewSpace+=gapSpace;
			// Example: a 1920 screen with bars of 168 and 120, stacked Y 18, card 600, mini player
			// 150 and gap 16 leaves 832. Adding 16 gives 848, so a 400 pager gets (848 − 400) / 2
			// = 224 and Y = 18 + 600 + 224 = 842.
			int space=((triviaViewSpace - trivia_height)/2);
			space=stackedCardY  + recommendation_card_height + space;
			
			triviaPager.setY(space);
			
		}
		
		// Adds the splash on top of the card stack, 1.5 s after layout.
		Runnable showSplash = new Runnable() {

			@Override
			public void run() {
				cardStackLayout.addView(splashView);
				splashView.setVisibility(View.VISIBLE);

			}
		};

		// Counts 0, 1 and 2 pass the check and each pass stores the count plus one, so with the
		// count kept, the splash appears on the first three openings of this screen.
		if(homeScreenCount<3){
			handler.postDelayed(showSplash, 1500);
			homeScreenCount++;
			NetworkUtil.putInt(context,home_screen_count,homeScreenCount);
		}

		try {
			
			// Built and posted now but run 400 ms later, so the session languages and region are
			// read at that time.
			Runnable runnable=new Runnable() {

				@Override
				public void run() {
			
				String languages = sessionData.getInstance().languages;
				String region = sessionData.getInstance().region;
				StringBuffer buf = new StringBuffer();
				// Operator type chooses the request: three types use the plain RecommendationJson
				// path and one adds an Operator query parameter. The rest use two other paths with
				// a field list and optional languages, region and operator parameters.
				if(AppApplication.operatorType==AppApplication.OPERATOR_TYPES.TIGO){
	
					//TIGO
					buf.append("http://" + context.getString(R.string.recommendation_ip) + "/Recommendations4.0/RecommendationJson");
					
	
				}
				else if(AppApplication.operatorType==AppApplication.OPERATOR_TYPES.MYPLEXMALAYSIA){
					
					buf.append("http://" + context.getString(R.string.recommendation_ip) + "/Recommendations4.0/RecommendationJson");
					
				} else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT) {
					// ETSLT
					buf.append("http://" + context.getString(R.string.recommendation_ip) + "/Recommendations4.0/RecommendationJson");
				} else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR) {
					// vfqa
					buf.append("http://" + context.getString(R.string.recommendation_ip) + "/Recommendations4.0/RecommendationJson?Operator=VODAFONEQATAR");
				} else if(AppApplication.operatorType == AppApplication.OPERATOR_TYPES.OOREDOOOMAN ){
					
					buf.append("http://" + context.getString(R.string.recommendation_ip) + "/Reco4.0/RecoInJson?fields=contents,generalInfo,images,globalServiceId,videos,publishingHouse");
					
					if (languages != null )
						buf.append("&languages=" + languages );
					// A region that RegionMapping knows is sent as region, otherwise the raw value
					// goes as regionCode; a null region or null languages add nothing.
					if (region != null ) {
						String mRegion = RegionMapping.getInstance().getRegion(region);
						if(mRegion != null)
							buf.append("&region=" + mRegion );
						else
							buf.append("&regionCode=" + region );
					}
					// operatorType is appended through string concatenation, so its toString value
					// becomes the parameter.
					buf.append("&operator=" + AppApplication.operatorType );

				}
				else {
	
					
					buf.append("http://" + context.getString(R.string.recommendation_ip) + "/recommendations/v2/contents/?fields=contents,generalInfo,images,globalServiceId,videos,publishingHouse");
					if (languages != null )
						buf.append("&languages=" + languages );
					if (region != null ) {
						String mRegion = RegionMapping.getInstance().getRegion(region);
						if(mRegion != null)
							buf.append("&region=" + mRegion );
						else
							buf.append("&regionCode=" + region );
					}
					buf.append("&operator=" + AppApplication.operatorType );
					
	
				}
	
				String urlStr = buf.toString();
				
				// The GZipRequest parses the body into CardResponseData for responseListener;
				// Volley delivers both callbacks on the main thread.
				Response.Listener<CardResponseData> listener = responseListener();
				Response.ErrorListener errorListener = errorListener();
				GZipRequest request = new GZipRequest(urlStr, listener, errorListener);
				MyVolley.getRequestQueue().add(request);
				
				}
			};
			// The request goes out 400 ms after the view is built; exceptions thrown later inside
			// run() are outside this try block.
			rootView.postDelayed(runnable, 400);
			
		}catch (Exception e1) {
  		}
		return rootView;
	}
	
	/**
	 * Moves the trivia pager one page on and wraps, so two pages go 0, 1, 0. It reschedules itself
	 * through scheduleTriviaMove, so after one post it keeps running every 5 s unless its
	 * callbacks are removed or the page change throws.
	 */
	public Runnable moveTriviaRunnable=new Runnable() {
         @Override
         public void run() {
         	try{
         		 
         		 if(triviaPager.getCurrentItem() < (triviaCards.size() - 1)){
         			 triviaPager.setCurrentItem(triviaPager.getCurrentItem() + 1);	   }
         		 else{
             		 triviaPager.setCurrentItem(0);
             		 
             	 }
         		 scheduleTriviaMove();
         		 
         	}catch (Exception e) {
         	}
         }
     };
	
	/**
	 * Inflates one card_slide view per entry of cards, from the last entry to the first, and adds
	 * it on top of what cardStackLayout already holds; selectCollection clears the layout before
	 * getting here. Entry 0 ends up as the topmost child. An exception stops the loop and leaves
	 * the cards added so far.
	 */
	public void renderCards() {
		boolean isDummy = false;
		try{
			
		for (int i = cards.size() - 1; i >= 0; i--) {

			isDummy = false;

			final View card = layoutInflater.inflate(R.layout.card_slide, null);
			flipper = (ViewFlipper) card.findViewById(R.id.viewflipper);
			flipper.setAutoStart(true);
			ImageView playBtn = (ImageView) card.findViewById(R.id.play_button_image);
			// The index tag lets the click handler find this card's data in cards; the
			// IsPlayAction tag set below chooses what the click does.
			playBtn.setTag(String.valueOf(i));
			ImageView cardImage=(ImageView)card.findViewById(R.id.card_image_view_slide);
			cardImageView = (NetworkImageView) cardImage;
			cardImageView.setDefaultImageResId(R.drawable.card_default_placeholder);

			cards.get(i).getSubscriptionStatus();
			// A category of "dummycard" marks a placeholder, which gets fixed times and no play,
			// reminder or subscribe action.
			if (cards.get(i).category != null
					&& cards.get(i).category.equals("dummycard")) {
				isDummy = true;
			}

			// The flipper stays visible only for live TV content.
			if(cards.get(i).getContentType() != BaseCardData.ContentType.LIVETV){
				flipper.setVisibility(View.GONE);
			}
			
			if (!isDummy) {
				TextView category_TV = (TextView) card.findViewById(R.id.textView_channel);
				category_TV.setText(cards.get(i).category);

				TextView timeDurationTV = (TextView) card
						.findViewById(R.id.textView_timeduration);
				// formatTimeRange gives an empty string when either date is missing or cannot be
				// parsed.
				timeDurationTV.setText(formatTimeRange(cards.get(i).startDate,cards.get(i).endDate));

				if(ApplicationSettings.language == LocalLanguageUtil.LANGUAGE.HINDI) { 
				
					FontUtil.setLanguageFont(category_TV, LocalLanguageUtil.LANGUAGE.HINDI);
					FontUtil.setLanguageFont(timeDurationTV, LocalLanguageUtil.LANGUAGE.HINDI);
				}
				// The image loads through UiUtils; one operator type uses the variant without the
				// context argument.
				if (cards.get(i).imgUri != null && cards.get(i).imgUri != "") {

					if(AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MOBILINK){
					UiUtils.loadImage(cardImageView, cards.get(i).imgUri);
				}else{
				UiUtils.loadImageWithContext(cardImageView, cards.get(i).imgUri,
						context);}
			}
			
				Calendar cal = Calendar.getInstance();

				// The current time is formatted and parsed back with the same pattern, so it
				// compares with startDate at second precision.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
				String currentDate = sdf.format(cal.getTime());
				cards.get(i).getSubscriptionStatus().booleanValue();

				// With no service id the button becomes play or reminder by start time; with one
				// it becomes play or subscribe by subscription state.
				if(serviceIds.get(cards.get(i).globalID) == null){

					playBtn.setTag(R.string.IsPlayAction, "play");
					
					String vodDate = cards.get(i).startDate;
					boolean checkdate = false;
					if (vodDate != null) {
						SimpleDateFormat formatter = new SimpleDateFormat(
								"yyyy-MM-dd'T'HH:mm:ss");
						try {

							// A start at or before now means the programme is on, so play stays. A
							// future start, a null startDate or a parse error leave checkdate
							// false and turn the button into a reminder.
							if ((formatter.parse(vodDate))
									.before(formatter.parse(currentDate)))
								checkdate = true;
							else if ((formatter.parse(vodDate))
									.equals(formatter.parse(currentDate)))
								checkdate = true;
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}

					// Content that has not started yet gets a reminder button
					if (checkdate == false) {
						playBtn.setImageResource(R.drawable.recommendations_on_card_set_reminder_btn);
						playBtn.setTag(R.string.IsPlayAction, "reminder");
						TextView reminderChannelStatus = (TextView) card
								.findViewById(R.id.channel_status);
						reminderChannelStatus.setText(getString(R.string.reminder_channel_status));
					}
				} else {
					
					// Without a subscription the card keeps its service id, so the subscription
					// flow that the click posts can use it.
					if(isSubscribed(serviceIds.get(cards.get(i).globalID))){
						playBtn.setTag(R.string.IsPlayAction, "play");
						
					}else{
					
						
						playBtn.setImageResource(R.drawable.card_subscribe_tab);
						playBtn.setTag(R.string.IsPlayAction, "subcription");
						cards.get(i).serviceID = serviceIds.get(cards.get(i).globalID);
					}
					
				}
				// The image tag tells the touch listener whether to compute a swipe direction for
				// this card.
				cardImage.setTag("realcard");
			} else {
				
				String startTime="00:00 am";
				String endTime="00:00 pm";

				TextView timeDurationTV = (TextView) card.findViewById(R.id.textView_timeduration);
				timeDurationTV.setText(startTime+" - "+endTime);
				
				cardImage.setTag("dummycard");
				playBtn.setTag(R.string.IsPlayAction, "dummycard");
			}

			if (cards.get(i).title != null) {

				TextView chanelNameTV = (TextView) card
						.findViewById(R.id.textView_title);
				chanelNameTV.setText(cards.get(i).title);
			}

			
			// The height comes from the dimension resource on every pass, replacing the field
			// default.
			cardHeight=(int) card.getResources().getDimension(R.dimen.recommendation_card_height);
			
			// A lone card gets one extra gap in both directions and the top position; otherwise
			// entry 0 takes the top position and the rest stack behind it at the offset one.
			if(cards.size()==1){
				

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(cardWidth+cardGap,cardHeight + cardGap);
				card.setLayoutParams(layoutParams);
				card.setX(firstCardX);
				card.setY(firstCardY);
			}
			else {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(cardWidth,cardHeight);
				card.setLayoutParams(layoutParams);
	
				if (i == 0) {
	 
					card.setX(firstCardX);
					card.setY(firstCardY); // handle Y Axis calculation
				} else {
	
					card.setX(stackedCardX);
					card.setY(stackedCardY);// Lets Handle Here Stack Effect
				}

			}
			// The Integer tag identifies the card; ACTION_MOVE compares it with the topmost
			// child's tag to decide whether this card follows the finger.
			card.setTag(i);

			playBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (animating)
						return;
					animating = true;

					UiUtils.applyClickEffect(v);
					final Animation clickAnimation = AnimationUtils
							.loadAnimation(getActivity(), R.anim.anim_click);
					v.startAnimation(clickAnimation);

					// Play animates the card toward the mini player. When the animation ends, the
					// card's data is posted to the playlist and the card leaves the stack. Then
					// either the next card moves to the top with contentIndex advanced, or, with
					// too few children left, the next collection is selected.
					if (v.getTag(R.string.IsPlayAction).equals("play")) {
						final Animation moveToMiniPlayer = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_card_move_to_miniplayer);
						card.startAnimation(moveToMiniPlayer);
						int index = Integer.parseInt(v.getTag().toString());
						final BaseCardData data = cards.get(index);
						// the picked card's name goes with its video, as for a card opened elsewhere
						VodServiceName.GetInstance().setServiceName(data.title);
						
						Analytics.getInstance().trackPlay(data.generalInfo.type);
						

						moveToMiniPlayer.setAnimationListener(new Animation.AnimationListener() {

							public void onAnimationEnd(Animation arg0) {
								BusProvider.getInstance().post(new AddCardToPlayList(data,false));

								cardStackLayout.removeView(card);
								if (cardStackLayout.getChildCount() >= 2) {
									repositionTopCards();
									contentIndex++;
									refreshCurrentService();

								} else {
									selectNextCollection();
								}
								animating = false;
							}

							public void onAnimationRepeat(Animation arg0) {
								BusProvider.getInstance().post(new AddCardToPlayList(data,false));

								cardStackLayout.removeView(card);
								if (cardStackLayout.getChildCount() >= 2) {
									repositionTopCards();
									contentIndex++;
									refreshCurrentService();

								} else {
									selectNextCollection();
								}
							}

							public void onAnimationStart(Animation arg0) {
							}

						});
					} else if (v.getTag(R.string.IsPlayAction).equals(
							"subcription")) {

						int index = Integer.parseInt(v.getTag().toString());
						final BaseCardData data = cards.get(index);					
						
						// cardSource records that the card came from this fragment; two operator
						// types validate user input first, and the others open the details view.
						AppApplication.cardSource = AppApplication.ISCARDFROM.CARDSTACKFRAGMENT;

						if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR
							|| AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT)

							BusProvider.getInstance().post(new ValidateUserInput(v,
									false, data, ExplorerCard.CardType.Explorer));
						else
							BusProvider.getInstance().post(new DetailsFragmentEvent(data, true));
						
						
						animating = false;
						
					} else {
						// A reminder tap plays the same animation but keeps the card in the stack;
						// scheduleReminder sets the alarm asynchronously.
						final Animation moveToMiniPlayer = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_card_move_to_miniplayer);
						card.startAnimation(moveToMiniPlayer);
						int index = Integer.parseInt(v.getTag().toString());
						BaseCardData data = cards.get(index);
						
						Analytics.getInstance().trackReminder(data.title);

						scheduleReminder(data);
						animating = false;
					}
				}
			});

			
			cardImage.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					// Positions are raw screen coordinates, so the drag does not depend on the
					// stack layout's offset.
					touchRawX = event.getRawX();
					touchRawY = event.getRawY();
					
					cardStartX = card.getX();
					cardStartY = card.getY();

					// Example with width 1020 and centre 540: a card at x 13 gives (13 + 1020) / 2
					// = 516.5, between 490 and 600, so direction 0. At x 400 it gives 710, above
					// 600, so 2. At x -100 it gives 460, below 490, so 1.
					cardCenterX = (cardStartX + cardWidth) / 2;
					cardCenterY = (cardStartY + cardHeight) / 2;
					
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
							
						cardDownX = card.getX();
						cardDownY = card.getY();
						
						// The offset between finger and card corner keeps the card under the same
						// point of the finger: a card at x 13 touched at 200 gives 187, and a
						// finger at 260 then puts the card at 73.
						dragOffsetX = touchRawX - cardStartX;
						dragOffsetY = touchRawY - cardStartY;
						
						card.setX(touchRawX - dragOffsetX);
						card.setY(touchRawY - dragOffsetY);
						
						break;
					case MotionEvent.ACTION_MOVE:
						
						touchRawX = event.getRawX();
						touchRawY = event.getRawY();
						
						
						// Only the top card follows the finger
						if(card.getTag()  == cardStackLayout.getChildAt(cardStackLayout.getChildCount() - 1).getTag()){
						card.setX(touchRawX - dragOffsetX);
						cardDragY = touchRawY - dragOffsetY;
						card.setY(touchRawY - dragOffsetY);
						}
							
							// Placeholder cards leave swipeDirection as it was.
							if (!v.getTag().toString().equals("dummycard")) {

								if (cardCenterX >= screenCenterX) {
									if (cardCenterX > (screenCenterX + 60))
										swipeDirection = 2;
									else
										swipeDirection = 0;

								} else {
									if (cardCenterX < (screenCenterX - 50))
										swipeDirection = 1;
									else
										swipeDirection = 0;

								}
							}							
						
						break;
						
					case MotionEvent.ACTION_UP:
						
						
						touchRawX = (int) event.getRawX();
						touchRawY = (int) event.getRawY();
						
						dragOffsetX =  0;
						dragOffsetY = 0;
						
						// Direction 0 animates the card back to the top position. Either swipe
						// direction removes the card and restarts both timers, so after a manual
						// swipe the automatic advance waits a full 20 s and the trivia 5 s.
						if(swipeDirection == 0){
						if(cardStackLayout.getChildCount() > 2)
						{card.animate().x(firstCardX).y( firstCardY);
						}
						else
						{card.animate().x(firstCardX).y(firstCardY);
			
						}
						}
						else if(swipeDirection == 1){
							
							removeCardView(card);
							scheduleTopCardMove();
							scheduleTriviaMove();

						}
						else if(swipeDirection == 2){
							
							removeCardView(card);
							scheduleTopCardMove();
							scheduleTriviaMove();
							
						}
						break;
					}
					return true;
				}
			});

			// The bounce plays only once collections have loaded, not on the placeholder cards of
			// the first layout.
			if (collections.size() > 0) {
				final Animation bounceAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_bounce);
				card.startAnimation(bounceAnimation);
			}
			cardStackLayout.addView(card);

		}
		} 
		catch (Exception e) {
  			e.printStackTrace();
      
  		}

		 

	}

	/**
	 * Appends a name per collection to collectionNames, preferring the first alternative name in
	 * Hindi; a collection with neither name adds no entry. It then sets the selection listener and
	 * a new adapter over the collectionNames list itself.
	 */
	public void setupCollectionSpinner() {
		try{
			if (collections != null) {
				for (CollectionResults collection : collections) {
					String collectionName=null;
					if (ApplicationSettings.language == LocalLanguageUtil.LANGUAGE.HINDI && collection.altCollectionName != null && collection.altCollectionName.size() >0 ) {

	
						collectionName=collection.altCollectionName.get(0).name;
						collectionNames.add(collectionName);
			          

					}
					if(collectionName == null && collection.collectionName != null)
					collectionNames.add(collection.collectionName);
				}
				
			}
			collectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					try{
					selectedCollectionView = (TextView) view;
					selectedCollectionView.setTextColor(Color.parseColor("#ffffff"));
					if(ApplicationSettings.language == LocalLanguageUtil.LANGUAGE.HINDI) { 
						FontUtil.setLanguageFont(selectedCollectionView, LocalLanguageUtil.LANGUAGE.HINDI);
					}
	    			else{
					FontUtil.setPrimaryFont(selectedCollectionView);
	    			}

					// The page view goes to the previously selected name: picking position 2 after
					// 0 tracks the name at 0, then stores 2.
					Analytics analytics = Analytics.getInstance();
					analytics.trackPageView(collectionNames.get(lastSelectedIndex));


					selectedCollectionIndex = position;
					lastSelectedIndex = selectedCollectionIndex;
					// A newly selected collection starts from its first content entry before its
					// cards are rebuilt.
					contentIndex = 0;
					selectCollection(position);
					}
					catch (Exception e) {
			 		}

				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});

			// Lets Provide the Spinner With data to show to the User;
			ArrayAdapter<String> collectionAdapter = new ArrayAdapter<String>(context,
					R.layout.spinitem, collectionNames);
			collectionSpinner.setAdapter(collectionAdapter);

			}
		
		catch (Exception e) {
 			e.printStackTrace();
     
 		}

	}

	/**
	 * Looks up the selected collection's content at contentIndex and requests a feed when its
	 * service id differs from the last requested one and is not "000". An index past the end is
	 * reset to 0 without a request, and neighbouring cards with the same id cause one request.
	 */
	public void refreshCurrentService() {
				if (collections != null && collections.size() > 0) {
					List<CardData> contents = collections.get(selectedCollectionIndex).contents;
					if (contents != null) {
						
						if (contentIndex >= contents.size()) {
							contentIndex = 0;
						} else {
							
							final CardData currentContent = contents.get(contentIndex);

							if (!(currentContent.globalServiceId.equals(selectedGlobalServiceId))
									&& (!(currentContent.globalServiceId.equalsIgnoreCase("000")))) {

								selectedGlobalServiceId = currentContent.globalServiceId;
								
								loadYouTubeFeed(selectedGlobalServiceId);
							}

						}
					}

				}
	} 

	/**
	 * Advances the spinner and wraps to 0 after the last name.
	 */
	public void selectNextCollection() {
		int position = collectionSpinner.getSelectedItemPosition();
		if (position < (collectionNames.size() - 1))
			position++;
		
		
		else{
			position = 0 ;
			// A spinner reports a selection only when it changes, so with a single name
			// setSelection(0) would not reload it; this branch repeats the listener's steps
			// directly.
			if (collectionNames.size() == 1) {
			try{
				
				selectedCollectionView.setTextColor(Color.parseColor("#ffffff"));
				if(ApplicationSettings.language == LocalLanguageUtil.LANGUAGE.HINDI) { 
					FontUtil.setLanguageFont(selectedCollectionView, LocalLanguageUtil.LANGUAGE.HINDI);
				}
			else{
				FontUtil.setPrimaryFont(selectedCollectionView);
			}

			
			Analytics analytics = Analytics.getInstance();
			analytics.trackPageView(collectionNames.get(lastSelectedIndex));

			

			selectedCollectionIndex = 0;
			lastSelectedIndex = selectedCollectionIndex;
			contentIndex = 0;
			selectCollection(0);
			}
			catch (Exception e) {
	 		}

        }
		}
		collectionSpinner.setSelection(position);
	}
	
	/*Response Handlers For Recommendation*/
	   public final Response.Listener<CardResponseData> responseListener() {
		   // Takes the results of the first non-empty response as the collections and removes the
		   // placeholder cards. It then builds the queries and the spinner names, starts the
		   // top-card timer and starts the trivia rotation.
		   return new Response.Listener<CardResponseData>() {
	            @Override
	            public void onResponse(CardResponseData response) {
	            	try{
			            if (response != null && (response.results != null && !response.results.isEmpty())) {
			            	if (response.results != null) {
			                       
			                       // Only the first response fills the collections
			                       if (!(collections == null || collections.size() <=0)) {
			                    	   return;
			                       }
			                       
			                       collections = response.results;
			                       collectionNames.clear();
			    					clearCards();
			                       buildCollectionQueries();
			                       
			                       scheduleTopCardMove();
			                       handler.post(moveTriviaRunnable);
			            	}
			            } else {
	
			            	// An empty or null response only sets the flag; the placeholders and
			            	// the Loading name stay.
			            	if (!noResults)
			            		noResults = true;
			            }
	            	}
	            	
	            	catch (Exception e) {
	        			e.printStackTrace();
	            	}
	            }
	        };
	   }

	   public final Response.ErrorListener errorListener() {
	        // Errors are dropped, leaving the placeholders and the Loading name in place.
	        return new Response.ErrorListener() {
	            @Override
	            public void onErrorResponse(VolleyError error) {
	            }
	        };
	 }

	/**
	 * Removes the card views from the stack layout, going from the last child backwards so the
	 * indices stay valid; ViewPager children are kept.
	 */
	public void clearCards() {
		final int childCount = cardStackLayout.getChildCount();
		for (int i = childCount - 1; i >= 0; i--) {
			final View child = cardStackLayout.getChildAt(i);
			if(!(child instanceof ViewPager)){
				cardStackLayout.removeView(child);
			}
		}
	}
	/**
	 * Every 20 s, removes the topmost child and advances contentIndex. With one child left it
	 * selects the next collection; otherwise it refreshes the feed and moves the new top card into
	 * place. Then it reschedules itself, and below two children it stops until scheduleTopCardMove
	 * runs again.
	 */
	public Runnable moveTopCardRunnable=new Runnable() {
		
		@Override
		public void run() {
			try{
			
			
			if(cardStackLayout.getChildCount() >= 2){
				cardStackLayout.removeViewAt(cardStackLayout.getChildCount() - 1);
				contentIndex++;

				// refresh view when there are less amount of cards left
				if (cardStackLayout.getChildCount() == 1) {
					 selectNextCollection();
				} else {
					
					refreshCurrentService();
					repositionTopCards();
				}
				
				scheduleTopCardMove();
			}
		
			}
			
			catch (Exception e) {
   		}
		}
	};
	
	public void scheduleTopCardMove(){
		// Removing first keeps a single pending instance, so each call restarts the 20 s count.
		handler.removeCallbacks(moveTopCardRunnable);
		handler.postDelayed(moveTopCardRunnable, 20000);

	}
	
	public void scheduleTriviaMove(){
		
		try{
			// Same pattern for the trivia rotation: one pending instance, due 5 s after the latest
			// call.
			handler.removeCallbacks(moveTriviaRunnable);
			handler.postDelayed(moveTriviaRunnable, 5000);
			}
			
			catch (Exception e) {
	 		}

	}
	
	
	
	/**
	 * Moves the new topmost child to the top position. With exactly two children it also takes the
	 * lone-card size: screen width minus two gaps, 1040 for 1080 and 20, which equals cardWidth
	 * plus one gap in renderCards.
	 */
	public void repositionTopCards(){
		
		if (cardStackLayout.getChildCount() >= 3) {

			cardStackLayout.getChildAt(cardStackLayout.getChildCount() - 1).setX(firstCardX);
			cardStackLayout.getChildAt(cardStackLayout.getChildCount() - 1).setY(firstCardY);
		
		}
		else if (cardStackLayout.getChildCount() == 2) {

			cardStackLayout.getChildAt(cardStackLayout.getChildCount() - 1).setX(firstCardX);
			cardStackLayout.getChildAt(cardStackLayout.getChildCount() - 1).setY(firstCardY);
			cardStackLayout.getChildAt(cardStackLayout.getChildCount() - 1).getLayoutParams().width=screenWidth - (cardGap*2);
			cardStackLayout.getChildAt(cardStackLayout.getChildCount() - 1).getLayoutParams().height=cardHeight+cardGap;
			
		}
		
	}
	
	/**
	 * Returns true when subscribedServices holds the id, or else when a freeServices map exists
	 * and lacks the id; otherwise false.
	 */
	public  Boolean isSubscribed(String serviceId){
		
		
		Boolean isSubscribed =false;
		HashMap<String,String> subscribedServices;
		subscribedServices = (HashMap<String, String>) sessionData.getInstance().dataMap.get("subscribedServices");
		if (subscribedServices != null ) {

			if(subscribedServices.get(serviceId) != null){
				isSubscribed = true;
				return isSubscribed;
			}
		}
			HashMap<String,String>  freeServicesMap  = (HashMap<String, String>) sessionData.getInstance().dataMap.get("freeServices");
			if(freeServicesMap!=null){
				if (!freeServicesMap.containsKey((serviceId)))
						{
				isSubscribed = true;
				return isSubscribed;
						}
				}
			return isSubscribed;
		
	}
	
	/**
	 * The self-rescheduling card and trivia moves stop with the view; the next view's response
	 * starts them again.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		handler.removeCallbacks(moveTopCardRunnable);
		handler.removeCallbacks(moveTriviaRunnable);
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Restores the action bar for other screens: list navigation, the default background and
		// the visible search view found in its custom view. The static id becomes "000", a value
		// refreshCurrentService does not fetch for.
		ActionBar actionBar = getActivity().getActionBar();
		selectedGlobalServiceId = "000";
		SearchView searchView ;
		
		searchView = (SearchView) actionBar.getCustomView()
				.findViewById(R.id.customsearchview);
		
		getActivity().getActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_LIST);
		getActivity().getActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.action_bar_color));
		
		searchView.setVisibility(View.VISIBLE);
		
	}
	/**
	 * Quotes and comma-joins the ids, so x and y give 'x','y'. An empty list has no comma, so
	 * substring(0, -1) throws StringIndexOutOfBoundsException.
	 */
	public String joinGlobalIds(List<BaseCardData> ids) {
		StringBuilder builder = new StringBuilder();

		for (int i = 0; i < ids.size(); i++) {
			builder.append("'" + ids.get(i).globalID + "'");

			builder.append(",");
		}

		String unformattedString = builder.substring(0, builder.lastIndexOf(","));
		return unformattedString;
	}

	/**
	 * The order matters: the old cards go, cards are built from the collection, service ids are
	 * resolved (which renders the cards), and the feed follows the top card. Exceptions, such as
	 * the one from an empty collection, are swallowed and leave the stack empty.
	 */
	public void selectCollection(final int index) {
		try {
			if (collectionQueries == null || collectionQueries.size() <= index) {
				return;
			}

			clearCards();

			buildCards(index);
			
			fetchSubscriptionStatus(cards);

			refreshCurrentService();

		} catch (Exception e) {

		}

	}
	
	//Load video
	
		public final void loadYouTubeFeed(String globalServiceId) {
			
			// A stub card carrying only the id is handed to YouTubeVideoUtil, which the response
			// and error listeners share.
			BaseCardData cardData = new BaseCardData();
			cardData.globalID = globalServiceId;
			
			YouTubeVideoUtil youTubeVideoUtil = new YouTubeVideoUtil(cardData, context);
			
			VideoOnDemandUtil.VODDatafetchListener vodDatafetchListener=new VideoOnDemandUtil.VODDatafetchListener() {
				
				@Override
				public void onVideosLoaded(List<VideoCardData> data) {
					
					// A missing or empty feed keeps the pages shown.
					if (data == null || data.size() <= 0) {
						return;
					}
					triviaCards.clear();

					addTriviaCards(data);
					// refreshItems makes the adapter show the refilled shared list, and the pager
					// returns to its first page.
					triviaAdapter.refreshItems();
					triviaPager.setCurrentItem(0);
				
				
			}
			@Override
			public void onError(String error) {
				// On this specific error message, the feed is retried once with "GID", which goes
				// through the default-channel lookup.
				if (error.equals("No Videos Available.") && !globalServiceId.equals("GID")) {
					loadYouTubeFeed("GID");
				}
			
			}
		   };

			// Ids without a known channel fall back to the operator's default channel
			String channelId;
			// For an unknown id, four operator types register a default channel and a group id,
			// and the stub's id becomes that group id; other types use the existing default entry,
			// if there is one.
			if (YouTubeVideoUtil.channelIdsByKey.containsKey(youTubeVideoUtil.cardData.globalID)) {
				channelId = YouTubeVideoUtil.channelIdsByKey.get(youTubeVideoUtil.cardData.globalID);
			} else {
				if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MOBITEL) {
					youTubeVideoUtil.currentGroupId = "GID_1181";
					YouTubeVideoUtil.channelIdsByKey.put("default", "UCcspHoBTj_aLhnJLwkMpWHQ");
				}
				if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MOBILINK) {
					youTubeVideoUtil.currentGroupId = "GID_1040";
					YouTubeVideoUtil.channelIdsByKey.put("default", "UC_vt34wimdCzdkrzVejwX9g");
				}
				if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MYPLEXQATAR) {
					youTubeVideoUtil.currentGroupId = "GID_1040";
					YouTubeVideoUtil.channelIdsByKey.put("default", "UC_vt34wimdCzdkrzVejwX9g");
				}
				if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MYPLEXMALAYSIA) {
					youTubeVideoUtil.currentGroupId = "GID_1040";
					YouTubeVideoUtil.channelIdsByKey.put("default", "UCNye-wNBqNL5ZzHSJj3l8Bg");
				}
				channelId = YouTubeVideoUtil.channelIdsByKey.get("default");
				youTubeVideoUtil.cardData.globalID = youTubeVideoUtil.currentGroupId;
			}

			// A YouTube Data API search for up to 25 of the channel's videos, newest first.
			String youTubeFeedUrl = context.getString(R.string.youtube_api_url) + "search?part=snippet&maxResults=25&channelId=" + channelId
					+ "&order=date&type=video&key=YOUR_YOUTUBE_API_KEY";
			// Analytics records the id after the fallback, so a default-channel fetch is tracked
			// under the group id.
			Analytics.getInstance().trackVideoFeed(youTubeVideoUtil.cardData.globalID);
			Request<YouTubeFeedResponse> request = new YouTubeFeedRequest(youTubeFeedUrl,
					new YouTubeVideoResponseListener(youTubeVideoUtil, vodDatafetchListener),
					new YouTubeVideoErrorListener(youTubeVideoUtil, vodDatafetchListener));
			// Caching is off, so a repeated fetch returns the current list.
			request.setShouldCache(false);
			MyVolley.getRequestQueue().add(request);
		   
		}
		
		/**
		 * In Hindi, when generalInfo is present, the description comes from the first
		 * altDescription, if there is one, and title, id and start date are not copied.
		 * The placeholder image is used only when both images and imgUri are null.
		 */
		public final void addTriviaCards(List<VideoCardData> data) {
			
			// Copies fields into fresh BaseCardData objects rather than adding the video items
			// themselves.
			for (int i = 0; i < data.size(); i++) {
				BaseCardData cardData = new BaseCardData();
				BaseCardData  videoList = data.get(i);
				
				if(ApplicationSettings.language == LocalLanguageUtil.LANGUAGE.HINDI) {

					CardDataGenralInfo generalInfo = videoList.generalInfo;

					if(generalInfo != null ){
						if(videoList.generalInfo.altDescription != null && videoList.generalInfo.altDescription.size() > 0){
							cardData.info=videoList.generalInfo.altDescription.get(0).description;
						}
						
						
						if(videoList.generalInfo.altTitle != null && videoList.generalInfo.altTitle.size() > 0){
							
							cardData.title=videoList.generalInfo.altTitle.get(0).title;
						}
					}
					else{
						
						if(videoList.title != null){
							cardData.title=videoList.title;
						}
						if(videoList._id != null){
							cardData._id=videoList._id;
						}
						if(videoList.startDate != null){
							cardData.startDate=videoList.startDate;
						}
						
						if(videoList.generalInfo != null){
							cardData.info=videoList.generalInfo.description;
							if(videoList.title == null){
								cardData.title=videoList.generalInfo.title;
							}
							
						}
					}

				}
				else{
					if(videoList.title != null){
						cardData.title=videoList.title;
					}
					if(videoList._id != null){
						cardData._id=videoList._id;
					}
					if(videoList.startDate != null){
						cardData.startDate=videoList.startDate;
					}
					
					if(videoList.generalInfo != null){
						cardData.info=videoList.generalInfo.description;
						if(videoList.title == null){
							cardData.title=videoList.generalInfo.title;
						}
					}

				}
				// generalInfo is shared by reference with the video item.
				if(videoList.generalInfo!=null){
					cardData.generalInfo =videoList.generalInfo;
				}

				// With images present, imgUri is copied only when images holds values; with images
				// null, a missing imgUri gets the placeholder image.
				if(videoList.images != null){

					if(videoList.images.values.size() > 0){
						cardData.imgUri=videoList.imgUri;
					}
				}else{
					if(videoList.imgUri != null){

						cardData.imgUri=videoList.imgUri;
					}else{
						cardData.imgUri="http://img2.beta.tvservice.example/800/640x360_fe4306b5-d73e-437d-9ddb-780912d80b35.jpg";
					}

				}
					
					
				triviaCards.add(cardData);
			}
				
				
		}
		

		/**
		 * Fills serviceIds for the cards and renders them. Five operator types map every id to
		 * itself and render at once. For the others, the cache manager resolves ids into service
		 * ids asynchronously and renders on success.
		 */
		public final void fetchSubscriptionStatus(final List<BaseCardData> cardsList) {
			if(AppApplication.operatorType == AppApplication.OPERATOR_TYPES.TIGO || AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MYPLEXMALAYSIA || AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT || AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR || AppApplication.operatorType == AppApplication.OPERATOR_TYPES.OOREDOOOMAN){
				
				
				serviceIds = new HashMap<String, String>();
				joinGlobalIds(cardsList);
				
				// These operators use the global id itself as the service id
				for(int i=0;i<cardsList.size();i++){
					serviceIds.put(cardsList.get(i).globalID, cardsList.get(i).globalID);
				}
				renderCards();
				
			}else{
				
				serviceIds = new HashMap<String, String>();
				String globalIds = joinGlobalIds(cardsList);
			
				AppApplication.getCacheManager().fetchServicesForRecommendationCards(globalIds,getActivity(),new CacheManager.OnCacheResultFetchListener() {
					
					@Override
					public void onCacheResultFetchSuccess(List<BaseCardData> data) {
						// Empty or missing data, like a failed fetch, renders nothing, so the
						// stack stays empty after clearCards.
						if (data == null || data.isEmpty()) {
							return;
						}

						for (BaseCardData subscriptionCardData : data) {
							if(subscriptionCardData.globalID == null)continue;
							for (int i = 0; i < cardsList.size(); i++) {
								
								// A match copies the service id of the cached entry; cards without
								// a match get no key and become play or reminder cards.
								if (cardsList.get(i).globalID.equals(subscriptionCardData.globalID))
									serviceIds.put(subscriptionCardData.globalID, subscriptionCardData.serviceID);
							}
							}
						renderCards();
					}
					
					@Override
					public void onCacheResultFetchFailed(String errorMessage) {
					}
				});
			}
		}

		/**
		 * Takes a swiped card off the stack and follows the same steps as the end of a play
		 * animation.
		 */
		public void removeCardView(View cardView) {
			
				try{
				
				cardStackLayout.removeView(cardView);
				if (cardStackLayout.getChildCount() >= 2) {
					repositionTopCards();
					contentIndex++;
					refreshCurrentService();

				} else {
					selectNextCollection();
				}
					
				}
				catch (Exception e) {
		 		}
			}

		

			/**
			 * Builds one string per collection, e.g. ids x and y give 'x','y'. A collection with
			 * no usable ids gives an empty string.
			 */
			public void buildCollectionQueries() {
				
				try{
				
				if(collections != null){
					
					for(CollectionResults collection:collections){
						StringBuilder currentCollection = new StringBuilder();
						
						if(collection.contents != null){
							
							for(CardData contentData:collection.contents){
								
								if(contentData.globalServiceId != null){
									
									currentCollection.append("'" +contentData.globalServiceId + "'" + ",");
								}
							}
							
						}
						
						// The trailing comma from the last id is dropped here; a collection without ids keeps
						// an empty string, so the queries stay in step with the collections.
						String collectionString = currentCollection.toString();
						if (collectionString.length() > 0)
							collectionString = collectionString.substring(0, collectionString.length() - 1);
						collectionQueries.add(collectionString);
					}
				}
				
				// Runs setupCollectionSpinner again now that collections hold results, adding
				// their names and setting a new adapter.
				setupCollectionSpinner();
				}
				catch (Exception e) {
		 		}

			}
			/**
			 * Builds cards from the contents of one collection: vod general info makes a
			 * VideoCardData, anything else a LiveCardData. Contents without a content block still
			 * add a card, with no title, image or id.
			 */
			public void buildCards(int position) {
				
				try{

					if(collections != null && (collections.size() > position)){
				
				List<CardData> contents = collections.get(position).contents;
				
				cards.clear();
				
				if(contents != null){
					
					for(CardData content : contents){
						
						BaseCardData data = null;
						
						if(content.generalInfo != null && content.generalInfo.type != null && content.generalInfo.type.equalsIgnoreCase("vod")){
							
							// for vod
							data = new VideoCardData();
						}else{
							
							//for live
							data = new LiveCardData();
						}

						if (content.content != null) {

							// Dates are copied only as a pair, so formatTimeRange sees both or
							// neither.
							if (content.content.startDate != null
									&& content.content.endDate != null) {
								
								//  start time and end time on cards
								data.startDate = content.content.startDate;
								data.endDate = content.content.endDate;
							}

							// Only the first image is considered, and only if its link starts with
							// http.
							if (content.images != null && content.images.values != null
									&& content.images.values.size() > 0) {
								
								//CARD Image
								if (content.images.values.get(0).link.startsWith("http"))
									data.imgUri = content.images.values.get(0).link;
							}
							
							if (content.generalInfo != null) {

								//VOD Player DEtails from Dat
								data.generalInfo = content.generalInfo;

							}
							
							// Title order: in Hindi, first alternative title, then general info
							// title; otherwise general info title, then the content's own title.
							if (ApplicationSettings.language == LocalLanguageUtil.LANGUAGE.HINDI) {

								if(content.altTitle != null && content.altTitle.size() > 0){
									
									
									data.title = content.altTitle.get(0).title;
								}
								else if (content.generalInfo != null && content.generalInfo.title != null) { 
									
									data.title = content.generalInfo.title;

								} 
							}
							
							else{
								if(content.generalInfo != null && content.generalInfo.title != null) {

									data.title = content.generalInfo.title;
									
								} 
								else if (content.title != null) {
									data.title = content.title;
								}
							}
							
							
							if (content.globalServiceId != null) {
								
								//for Youtube Live Feed
								data.globalID = content.globalServiceId; 
							}

							if (content.videos != null) {
								
								data.videos = content.videos;
							}
						}

						
						cards.add(data);
					}
				}
				
					}
				}
				catch (Exception e) {
		 		}

			}
			

			/**
			 * Turns two timestamps in the yyyy-MM-dd'T'HH:mm:ss pattern into a 12-hour range, so
			 * 18:30:00 and 19:00:00 give 06:30 PM - 07:00 PM. A parse error leaves a null Date,
			 * the format call throws, and the outer catch returns an empty string.
			 */
			public String formatTimeRange(String start, String end) {

				try{
					
					if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
						return "";
					}

					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

					SimpleDateFormat toDate = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

					Date startDate = null, endDate = null;
					try {
						startDate = dateFormat.parse(start);
						endDate = dateFormat.parse(end);
					} catch (ParseException e) {
						e.printStackTrace();
					}



					return toDate.format(startDate) + " - " + toDate.format(endDate);
					
					
				}
				catch (Exception e) {
					e.printStackTrace();
					
				}
				
				return "";
				
			
			
			}
			/**
			 * Resolves the service id for this one global id, quoted as in joinGlobalIds, then
			 * sets an RTC_WAKEUP alarm at startDate that broadcasts to ReminderReceiver. An item
			 * the guide does not hold yet keeps its global id as its id.
			 */
			public final void scheduleReminder(final BaseCardData cardData) {

				
				if (cardData == null || cardData.globalID == null)
					return;

				String globalId = "'" + cardData.globalID + "'";

				AppApplication.getCacheManager().fetchServicesForRecommendationCards(globalId,context,new CacheManager.OnCacheResultFetchListener() {
						
						@Override
						public void onCacheResultFetchSuccess(List<BaseCardData> data) {
							// Null data ends here, without an alarm or a toast.
							if (data == null) {
								return;
							}
							if (data.isEmpty()) {
								cardData.serviceID = cardData.globalID;
								data.add(cardData);
							}

							for (BaseCardData subscriptionCardData : data) {

								// Entries are matched to the card by global id, ignoring case; the
								// first match sets the alarm and ends the loop.
								if(cardData.globalID == null || subscriptionCardData.globalID == null || !(cardData.globalID.equalsIgnoreCase(subscriptionCardData.globalID)))
	                        	  continue;
	                            cardData.serviceID = subscriptionCardData.serviceID;
	                            Context context = CardStackFragment.this.context;
	                    		Date date = Util.parseDate(cardData.startDate);
	                    		String title = cardData.title;
	                    		String text = getString(R.string.reminder_notification_message) + cardData.title;
	                    		String id = cardData.serviceID;

	                    		// The alarm is set only with a context, a parsable start date,
	                    		// message text and a service id; RTC_WAKEUP wakes the device at
	                    		// that wall-clock time.
	                    		if (context != null && date != null && !TextUtils.isEmpty(text) && !TextUtils.isEmpty(id)) {

	                    			Calendar calendarInstance = Calendar.getInstance();
	                    			calendarInstance.setTime(date);
	                    			
	                    			Intent intent = new Intent(context, ReminderReceiver.class);
	                    			intent.putExtra("title", title);
	                    			intent.putExtra("note", text);
	                    			intent.putExtra("_id", id);
	                    			intent.putExtra("type", "auto_reminder");
	                    			// The request code follows the service and the start, so each
	                    			// programme keeps its own alarm; the same one set again replaces
	                    			// it (FLAG_UPDATE_CURRENT overwrites the extras).
	                    			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (id + date.getTime()).hashCode(), intent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	                    			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	                    			alarmManager.set(AlarmManager.RTC_WAKEUP, calendarInstance.getTimeInMillis(), pendingIntent);
	                    			ReminderUtil.reminderEnabled = false;
	                    			Analytics analytics = Analytics.getInstance();
	                    			analytics.trackSearch(title);
	                    		}

	                            // The success toast follows the first match whether or not the
	                            // alarm conditions held.
	                            UiUtils.showToast(CardStackFragment.this.context.getString(R.string.reminder_set_success), CardStackFragment.this.context);
	                            return;

							}
						}
						
						@Override
						public void onCacheResultFetchFailed(String errorMessage) {
						}
					});

			}
}
