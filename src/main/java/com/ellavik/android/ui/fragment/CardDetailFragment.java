/*
 * Shows one card's detail screen: a large card view on top and, below it, either a paged list or a
 * web page for services that have a WAP address. newInstance stores the card in the arguments,
 * onCreate reads it back and builds a CardViewFactory, and onCreateView wires the back button and
 * calls populateViews, so without newInstance cardData stays null. onAttach switches the action
 * bar to a detail look and onDetach restores the list look. The two @Subscribe handlers toggle the
 * pager and reveal the play button, and onResume rebuilds the views when the card's subscription
 * status has changed.
 */
package com.ellavik.android.ui.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.events.BusProvider;
import com.ellavik.android.events.CurrentDetailsPageEvent;
import com.ellavik.android.events.DetailsRupeeClick;
import com.ellavik.android.events.SubscriptionDetailsFetchEvent;
import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.ui.AppApplication;
import com.ellavik.android.ui.views.CardViewFactory;
import com.ellavik.android.util.Analytics;
import com.ellavik.android.util.UiUtils;
import com.ooredoo.aptv.R;
import com.squareup.otto.Subscribe;

import java.util.Hashtable;

public class CardDetailFragment extends BaseFragment {
	@InjectView(R.id.layout_lists)
	public RelativeLayout mListsLayout;
	@InjectView(R.id.detailsCard)
	public RelativeLayout mDetailCard;
	/**
	 * Created in onCreate from the activity; populateViews uses it for both the card view and the
	 * content below it.
	 */
	public CardViewFactory viewFactory;
	public BaseCardData cardData;
	/**
	 * Assigned only when populateViews builds the pager branch, never in the web view branch;
	 * onRupeeClick does nothing while it is null.
	 */
	public ViewPager pager;
	public ImageView backButton;
	public SearchView searchView;
	/**
	 * Status recorded at onCreateView and after each rebuild; onResume compares it with the card's
	 * current status to decide whether to rebuild.
	 */
	public Boolean subscriptionStatus;
	public int currentItem;
	
	/**
	 * Read by populateViews to choose the pager's starting argument, so it must be set through
	 * setFromCardStack before the view is created.
	 */
	public boolean fromCardStack=false;
	/**
	 * Use this factory method to create a new instance of this fragment using
	 * the provided parameters.
	 *
	 * @param cardData  Input Base card data.
	 * @return A new instance of fragment CardDetailFragment.
	 */
	public static CardDetailFragment newInstance(BaseCardData cardData) {
		CardDetailFragment fragment = new CardDetailFragment();
		Bundle args = new Bundle();
		// The key must match the one onCreate reads back.
		args.putSerializable("card_data_key",cardData);
		fragment.setArguments(args);
		return fragment;
	}

	public CardDetailFragment() {
		//do nothing
	}

	/**
	 * populate all the required views.
	 */
	public void populateViews(){
		// The containers are cleared first: this runs from onCreateView and again from onResume
		// when the subscription status changes.
		mDetailCard.removeAllViews();
		clearListViews();
		View detailsCard = viewFactory.createView(cardData, CardViewFactory.ViewType.VIEW_PLAYER_THUMBNAIL);
		mDetailCard.addView(detailsCard); 
		// The WAP table in the shared session data maps service IDs to page URLs; when it is
		// missing or lacks this card's service, the pager branch is used.
		Hashtable<String,Object> wapTable = (Hashtable<String, Object>) sessionData.getInstance().dataModel.get("WAPServices");

		if(wapTable!=null && wapTable.containsKey(cardData.serviceID)){
			// services with a WAP page are shown in a web view instead of the pager
			String url = wapTable.get(cardData.serviceID).toString();
			View webLayout = viewFactory.inflater.inflate(R.layout.web_view_sports, null);
			WebView webView = (WebView) webLayout.findViewById(R.id.webView1);
			// The factory's loading indicator is pointed at this layout's text view before the web
			// client is created from the same factory.
			viewFactory.loadingIndicator = (TextView) webLayout.findViewById(R.id.loadingText);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebViewClient(viewFactory.new WebClientListner());
			webView.loadUrl(url);
			mListsLayout.addView(webLayout);
		}
		else{
			// Passes 1 when the card was opened from the card stack and 0 otherwise.
			View viewList = viewFactory.createPagerView(cardData,fromCardStack?1:0);
			mListsLayout.addView(viewList);
			// The pager is looked up inside the layout just added, so it is only found in this
			// branch.
			pager = (ViewPager) mListsLayout.findViewById(R.id.pager);
			
		}

	}
	 
 	/**
	 * remove all list views.
	 */
	public void clearListViews() {
		if(null!=mListsLayout) 
			mListsLayout.removeAllViews();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		// A null activity returns before super.onAttach, so neither the bus registration in
		// BaseFragment nor the action bar setup runs.
		if (null == activity) {
			return;
		}
		super.onAttach(activity);

		// remove the search view from the action bar
		ActionBar actionbar = activity.getActionBar();
		// Without an action bar, backButton and searchView stay null, yet onCreateView uses
		// backButton, so the activity must supply this action bar with its custom view.
		if (null == actionbar) {
			return;
		}
		actionbar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.rectangle_shader_inverted));
		actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionbar.setDisplayUseLogoEnabled(false);
		actionbar.setDisplayShowHomeEnabled(false);
		searchView = (SearchView) actionbar.getCustomView().findViewById(R.id.customsearchview); 
		backButton = (ImageView) actionbar.getCustomView().findViewById(R.id.back_button_view);
		backButton.setVisibility(View.VISIBLE);
		searchView.setVisibility(View.GONE);
		actionbar.setDisplayShowTitleEnabled(false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (null != getArguments()) {
			// cardData is only set when arguments exist, which newInstance provides.
			cardData = (BaseCardData) getArguments().getSerializable("card_data_key");
			viewFactory = new CardViewFactory(getActivity());		
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_card_detail, container, false);
		ButterKnife.inject(this, view);
		mDetailCard = (RelativeLayout) view.findViewById(R.id.detailsCard);
		mListsLayout = (RelativeLayout) view.findViewById(R.id.layout_lists);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Clicking the back button plays a rotate animation on it, then hides it and goes
				// back; if the animation cannot be loaded, it goes back at once.
				Animation animation = null;
				try {
					animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_rotate);
				}
				catch(Exception e){
					// no op.
				}
				if (null == animation) {
					if(getActivity()!=null){
					getActivity().onBackPressed();
					}
					return;
				}
				animation.setAnimationListener(new Animation.AnimationListener(){
					@Override
					public void onAnimationEnd(Animation animation) {
						// hide the back button after animation ends
						if (null != v) {
							v.setVisibility(View.GONE);
						}
						if(getActivity()!=null){
						getActivity().onBackPressed();
						}
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationStart(Animation animation) {
					}
				});
				v.startAnimation(animation);
			}
		});
		
		// Recorded before populateViews so onResume can later tell whether the status changed.
		subscriptionStatus =cardData.getSubscriptionStatus();
		// Create views of the larger detail card, and the list views.
		populateViews();
		
		// A launch is tracked each time the view is created, including when it is recreated.
		Analytics.getInstance().trackLaunch();
		
		return view;
	}

	@Override
	public void onDestroyOptionsMenu() {
		super.onDestroyOptionsMenu();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// closing the fragment, so reverse the search view.
		try{
			// From the card stack, the source flag is reset to NOT_CARDSTACKFRAGMENT and the
			// search view stays hidden; in every other case the search view is shown again. Both
			// paths restore list navigation, the normal bar colour and the home and custom display
			// options.
			if(AppApplication.ISCARDFROM.CARDSTACKFRAGMENT==AppApplication.cardSource){
				AppApplication.cardSource=AppApplication.ISCARDFROM.NOT_CARDSTACKFRAGMENT;
				getActivity().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
				getActivity().getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_color));
				getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM);
				backButton.setVisibility(View.GONE);
			}
			else{
				getActivity().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
				getActivity().getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_color));
				getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM);
				searchView.setVisibility(View.VISIBLE);
				backButton.setVisibility(View.GONE);
			}
		}
		catch(Exception e){
			// Any failure while restoring the action bar is printed and otherwise ignored.
			e.printStackTrace();
		}
	}
 
	@Override
	public void onResume() { 
 		super.onResume();  
 		// Announces on the shared bus that this card's details page is now current.
 		BusProvider.getInstance().post(new CurrentDetailsPageEvent(cardData));
 	  
 		// For example, if the status was false at onCreateView and the user subscribes elsewhere,
 		// the next onResume sees true, rebuilds both containers and records true.
 		if(subscriptionStatus!=cardData.getSubscriptionStatus()){
 			populateViews();
 			subscriptionStatus =cardData.getSubscriptionStatus();
 		}
	}

	@Subscribe
	public void onRupeeClick(DetailsRupeeClick event){
		if(null==pager) return;
		// Flips between the first two pages: 0 goes to 1, and any other page, such as 1 or 2, goes
		// to 0.
		currentItem = pager.getCurrentItem();
		if(currentItem==0){
			pager.setCurrentItem(1);
		}
		else{
			pager.setCurrentItem(0);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Subscribe
	public void onSubscriptionDetailsFetchEvent(SubscriptionDetailsFetchEvent event){
		if(null==event) return;
		// Only events for this card's service are handled, compared without regard to case.
		if(event.serviceId.equalsIgnoreCase(cardData.serviceID)){
			// A null plan set reveals the play button; alpha is set to zero before it is made
			// visible so the fade starts from transparent.
			if(null==event.subscriptionSetList){ 
				// no plans available.
				View view = mDetailCard.findViewById(R.id.play_button);
				view.setAlpha(0.0f);
				
				view.setVisibility(View.VISIBLE);
				UiUtils.fadeIn(view);
				
			}
			
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}

	@Override
	public void setHasOptionsMenu(boolean hasMenu) {
		super.setHasOptionsMenu(hasMenu);

	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);

	}



	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	public void setFromCardStack(boolean fromCardStack) {
		// Takes effect only on the next populateViews call, from onCreateView or a status-change
		// rebuild in onResume.
		this.fromCardStack = fromCardStack;
	}
}
