/*
 * Shows the user's favourite services in a list, loaded on a background thread. onAttach stores
 * the activity as the context and sets up the action bar; onCreateView inflates the layout,
 * creates the engine and only then runs the loader. The loader asks the engine for favourites,
 * expands each into its service rows, stores the flat list in the session data under AllFav and
 * binds it to the list view, or shows the status text when nothing came back. onDetach restores
 * the action bar, and the favourites menu entry is hidden while this screen is open.
 */
package com.ellavik.android.ui.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.ellavik.android.adapter.FavouritesListAdapter;
import com.ellavik.android.engine.aidl.AptvEngineListener;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.ui.AppApplication;
import com.ooredoo.aptv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the favourite services loaded through the engine. The constructor builds the loader
 * thread, and each onCreateView runs it on a new thread.
 */
public class CardFavouritesFragment extends BaseFragment {

	/**
	 * Set by the constructor and replaced with the activity in onAttach; the loader reads it when
	 * it runs, so it sees the later value.
	 */
	public Context context;
	/**
	 * Never started itself; onCreateView wraps it in a new Thread as a Runnable each time.
	 */
	public Thread loadThread;
	/**
	 * Null until onCreateView creates it; the loader calls getFavourites on it.
	 */
	public AptvEngineImpl engine = null;
	public ListView favouritesListView;
	public FavouritesListAdapter adapter;
	public ImageView backButton;
	public SearchView searchView;
    /**
     * Kept so the loader's callback can find the status text view.
     */
    public RelativeLayout parentLayout ;
	/** The framework's constructor, used when the activity is recreated; onAttach gives the context. */
	public CardFavouritesFragment(){
		// Passes a null context; onAttach fills it in before the view is created.
		this(null);
	}
    public CardFavouritesFragment(Context context){
		this.context=context;
		loadThread = new Thread(){
			@Override
			public void run(){
				// A second engine instance used only to look up each favourite's service rows.
				AptvEngineImpl impl = new AptvEngineImpl(CardFavouritesFragment.this.context);

				engine.getFavourites(new AptvEngineListener.ResultListener() {					 
					@Override
					public void ResultSet(List<HashMap<String, String>> data) {
                        List<HashMap<String, String>> favouritesList = new ArrayList<HashMap<String, String>>();              
                        
                        // For example, two favourites whose SERVICE_ID_NAME values each map to one
                        // service row give a list of two rows; a null or empty result shows the
                        // status text instead.
                        if((data!=null && data.size()!=0 )){
                            
                            for(int i=0;i<data.size();i++){
                                // getService returns a collection per service ID, so one favourite
                                // can add several rows.
                                favouritesList.addAll(impl.getService(data.get(i).get("SERVICE_ID_NAME")));
                            }
                                                 
                            // The flat list replaces any earlier AllFav entry in the shared
                            // session data.
                            sessionData.getInstance().dataModel.put("AllFav", favouritesList);
                            
                            @SuppressWarnings("unchecked")
                            List<HashMap<String, String>> list = (List<HashMap<String, String>>) sessionData.getInstance().dataModel.get("AllFav");
                            if(list!=null){
                                adapter = new FavouritesListAdapter(CardFavouritesFragment.this.context, list);
								favouritesListView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							}
                            else {
                                TextView textView = (TextView) (parentLayout.findViewById(R.id.favouritesstatus));
                                textView.setVisibility(View.VISIBLE);
                            }
                        }
                        else

                        {

                            TextView textView = (TextView) (parentLayout.findViewById(R.id.favouritesstatus));
                            textView.setVisibility(View.VISIBLE);
                        }

					}
				});
			}
		}; 
	}
			
	
	@Override
	public void onAttach(Activity activity) {
		if (null == activity) {
			return;
		}
		super.onAttach(activity);
		// The context is set before the action bar check, so it is available even when there is no
		// action bar.
		context = activity;
		// remove the search view from the action bar

		ActionBar actionbar = activity.getActionBar();
		// Without an action bar, backButton stays null, and onCreateView relies on it for the
		// click listener.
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
		// Lets the fragment take part in the options menu so onPrepareOptionsMenu runs.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.activity_favourites, container, false);
		 parentLayout  = (RelativeLayout) view.findViewById(R.id.parent_layout_favorites);
         TextView textView = (TextView) (parentLayout.findViewById(R.id.favouritestitle));
         // The list view is kept in a field for the loader's callback to bind the adapter.
         favouritesListView = (ListView) (parentLayout.findViewById(R.id.favourites_listView));
         textView.setVisibility(View.VISIBLE);
        
		// This must stay before the loader thread starts below, since the thread reads engine.
		engine = new AptvEngineImpl(context);
		
		// A Thread can be started only once, so each view runs the loader on a new thread.
		new Thread(loadThread).start();
		
		// Clicking back plays a rotate animation on the button, then hides it and goes back; if
		// the animation cannot be loaded it goes back at once.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				Animation animation=null;
				try{
				 animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_rotate);
				}
				catch(Exception e){
					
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
		
		
		
		
		
		return view;
		
		
		
	}
	@Override
	public void onDetach() {
		// closing the fragment, so reverse the search view.
		super.onDetach();
		try{
			// The card-stack case resets the source flag and keeps the search view hidden;
			// otherwise the search view is shown. Both restore list navigation, the normal bar
			// colour and the home and custom display options, and any failure is printed and
			// ignored.
			if(AppApplication.ISCARDFROM.CARDSTACKFRAGMENT==AppApplication.cardSource){
				AppApplication.cardSource= AppApplication.ISCARDFROM.NOT_CARDSTACKFRAGMENT;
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
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Hides the favourites entry, since this screen is already showing favourites.
		menu.findItem(R.id.menu_favourites).setVisible(false);
		super.onPrepareOptionsMenu(menu);
	}
	


 }
