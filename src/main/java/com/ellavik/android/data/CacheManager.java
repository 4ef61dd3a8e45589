/*
 * Fetches service-guide data (genres, services, subscription packages, search hits, now-playing
 * EPG) and turns the raw rows into menu items, fragments and cards for the UI. Most fetch methods
 * build a fresh AptvEngineImpl for the given context, set it active, create its dataStore if none
 * exists, and start a worker thread that hands rows (one column-name-to-value map per row) to an
 * anonymous ResultListener. That listener maps each row into model objects and forwards them to
 * the caller's listener. When there is nothing to query, a NullResultPoster is posted on the main
 * looper instead, so the reply still comes through the same listener. Genre menus and
 * genre-filtered card lists are kept in mServiceGuideCache under string keys, while promo data,
 * ordered services and WAP service ids are read from the sessionData singleton's contextMap.
 */
package com.ellavik.android.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.ellavik.android.engine.aidl.AptvEngineListener.ResultListener;
import com.ellavik.android.engine.aidl.AptvSubscriptionListener.AccountEnquiryListener;
import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.bo.ContentFragment;
import com.ellavik.android.engine.data.bo.ServiceFragment;
import com.ellavik.android.engine.data.dbstore.dataStore;
import com.ellavik.android.engine.data.result.AptvAccountEnquiryResult;
import com.ellavik.android.engine.data.result.AptvRecommendationData;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvepgimpl.AptvEpgImpl;
import com.ellavik.android.engine.helper.aptvepgimpl.NowPlayingThread;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.DistinctGenresThread;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.DistinctLanguagesThread;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.NullResultPoster;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.ServicesByPdrIdThread;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.ServicesThread;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.ResultPoster;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.OrderedServicesThread;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.ServicesByLangGenreThread;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.SubscriptionOptionsThread;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.SearchThread;
import com.ellavik.android.engine.helper.subscription.AptvSubscriptionImpl;
import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.model.LiveCardData;
import com.ellavik.android.model.NavigationOptionsMenu;
import com.ellavik.android.model.SportsCardData;
import com.ellavik.android.model.VideoCardData;
import com.ellavik.android.ui.AppApplication;
import com.ellavik.android.util.Common;
import com.ellavik.android.util.SubscriptionDetailsUtil.OnSubscriptionDetailsFetchListener;
import com.ellavik.android.util.UiUtils;
import com.ooredoo.aptv.R;
import com.platform.data.SubscriptionSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * Cache Manager class to fetch and store the details of various services,
 * fragments, EPG etc.
 *
 */
public  class CacheManager {

    /**
     * Class.toString() adds a "class " prefix, so the tag reads "class
     * com.ellavik.android.data.CacheManager" rather than the bare class name.
     */
    public final String TAG = CacheManager.class.toString();
    /**
     * getNavigationMenuList builds no menu item for tabs with service type 15 or 25, though it
     * still records them in its type-to-title map.
     */
    public final int MovieServiceTypeValue1 = 15;
    public final int MovieServiceTypeValue2 = 25;
    /**
     * Replaced by each fetchSubscribedServices call and cancelled inside that call's enquiry
     * callback, but only after a response with HTTP status 200.
     */
    public AptvSubscriptionImpl mSubscriptionImpl = null;

    /**
     * Shared by the fetch methods: "Genre-<serviceTypeId>" keys hold genre menu lists, and
     * serviceTypeId+genre keys hold card lists.
     */
    public ServiceGuideCache mServiceGuideCache;

    /**
     * Creates a service guide cache object
     */
    public CacheManager() {
        // 1024 * 1024 * 4 = 4,194,304 is the size limit given to the cache; how much each entry
        // counts toward it is decided by ServiceGuideCache.
        mServiceGuideCache = new ServiceGuideCache(1024 * 1024 * 4); // 4MB
    }
    
    /**
     * Clears the service guide cache
     */
    public void clearCache(){
    	if(null != mServiceGuideCache){
    		// Trimming to a size of 0 asks the cache to drop its entries, while the same instance
    		// stays in place for later gets and puts.
    		mServiceGuideCache.trimToSize(0);
    	}
    }

    /**
     * Fetches the Genres for the Service Type selected from the tabs
     * @param serviceTypeId service type id of the selected tab
     * @param context app context
     * @return list of NavigationOptionsMenu object(genres/video/trivia categories list)
     */
    public ArrayList<NavigationOptionsMenu> fetchGenres(final String serviceTypeId, Context context) {

        // This list is returned at once and filled later, when the listener receives rows, so
        // callers first see it empty and must re-read it after the query ends.
        final ArrayList<NavigationOptionsMenu> genreMenus = new ArrayList<NavigationOptionsMenu>();
        final AptvEngineImpl mSgduEngine = new AptvEngineImpl(context);

        // On a hit the stored list is returned directly, and no engine query or thread is started.
        Object genres = mServiceGuideCache.get("Genre-" + serviceTypeId);

        if(null != genres){
            //cache exists
            return (ArrayList<NavigationOptionsMenu>) genres;
        }

        // Runs when DistinctGenresThread delivers its rows; a null result leaves genreMenus empty
        // and stores nothing, so the next call queries again.
        ResultListener listener = new ResultListener() {

            @Override
            public void ResultSet(List<HashMap<String, String>> result) {

                if (result == null) {
                    return;
                }

    			List<String> genreOrder = null;
    			// Only service types "1" and "4" have a preferred genre order in the session; any
    			// other type leaves genreOrder null and takes the unordered branch below.
    			if(serviceTypeId.equalsIgnoreCase("1")){
    				genreOrder = sessionData.getInstance().getTvGenreOrder();
    			}
    			else if(serviceTypeId.equalsIgnoreCase("4")){
    				genreOrder = sessionData.getInstance().getVideoGenreOrder();
    			}

    			// Example: with order [News, Sports, Movies] and rows [Movies, Kids, News], News
    			// lands at key 0 and Movies at key 2, Kids is unknown, and the menu becomes News,
    			// Movies, Kids.
    			if(null != genreOrder && !genreOrder.isEmpty()){
    				//inidcates genre order is possible
    				SparseArray<String> genreOrderedOptions = new SparseArray<String>();
                    List<String> unKnownGenreList = new ArrayList<String>();
    				for (int i = 0; i < result.size(); i++) {
    				    String genreInCaps = result.get(i).get("GENRE");
    				    // Rows with a null or empty GENRE value are skipped, so they never reach
    				    // the menu or the cache.
    				    if(TextUtils.isEmpty(genreInCaps)){
    				        continue;
                        }
                        String genreDisplayValue = genreInCaps;
    					int indexOfGenre = genreOrder.indexOf(genreDisplayValue);
    					if (indexOfGenre != -1) {
                            genreOrderedOptions.put(indexOfGenre, genreDisplayValue);
    					}
    					else {
                            // Genres missing from the order list keep their row order and are
                            // appended after all ordered ones; duplicates here are kept.
                            unKnownGenreList.add(genreDisplayValue);
                        }
    				}

                    int genreOrderedOptionsSize = genreOrderedOptions.size();
    				for(int i=0;i<genreOrderedOptionsSize;i++){
                        int indexOfGenre = genreOrderedOptions.keyAt(i);
                        String genreDisplayValue = genreOrderedOptions.get(indexOfGenre);
                        NavigationOptionsMenu genreOptions = new NavigationOptionsMenu(genreDisplayValue);
                        genreMenus.add(genreOptions);
                    }

                    for (String genreInCaps : unKnownGenreList) {
                        String genreDisplayValue = genreInCaps;
                        NavigationOptionsMenu genreOptions = new NavigationOptionsMenu(genreDisplayValue);
                        genreMenus.add(genreOptions);
                    }

                    //adding to cache
                    mServiceGuideCache.put("Genre-" + serviceTypeId, genreMenus);
    			}
    			else {

    				// With no usable order, menu items follow the row order exactly, still
    				// skipping empty genres.
    				for (int i = 0; i < result.size(); i++) {
                        String genreInCaps = result.get(i).get("GENRE");
                        if(TextUtils.isEmpty(genreInCaps)){
                            continue;
                        }
                        String genreDisplayValue = genreInCaps;

                        NavigationOptionsMenu genreOptions = new NavigationOptionsMenu(genreDisplayValue);
                        genreMenus.add(genreOptions);
                    }

                    //adding to cache
                    mServiceGuideCache.put("Genre-" + serviceTypeId, genreMenus);
    			}
            }
        };
        // The engine is marked active and given a store before the thread starts, since the query
        // thread is handed this engine to run against.
        mSgduEngine.active = true;
        if (mSgduEngine.store == null) {
            mSgduEngine.store = new dataStore(mSgduEngine.context);
        }
        // The query runs on its own thread, so the return below happens before any rows are added.
        new DistinctGenresThread(mSgduEngine, serviceTypeId, listener).start();
        return genreMenus;
    }

	/**
	 * Fetches the Languages available in the adapter
	 * @param serviceTypeId Service type id
	 * @param context context
	 */
    public void fetchLanguages(final String serviceTypeId, Context context) {

    	final List<String> languages = new ArrayList<String>();

        // A separate engine per call, so each query keeps its own active flag and store.
        final AptvEngineImpl mSgduEngine = new AptvEngineImpl(context);
        ResultListener listener = new ResultListener() {

            @Override
            public void ResultSet(List<HashMap<String, String>> result) {

                for (int i = 0; i < result.size(); i++) {
                    languages.add(result.get(i).get(0));
                }

            }
        };
        mSgduEngine.active = true;
        if (mSgduEngine.store == null) {
            mSgduEngine.store = new dataStore(mSgduEngine.context);
        }
        // Starts the distinct-language query for the service type; its rows are handled only by
        // the listener above.
        new DistinctLanguagesThread(mSgduEngine, serviceTypeId, listener).start();
    }
    
    /**
     * Fetches the Now Playing Epg Data
     * @param context context
     */
    public void fetchNowPlayingData(Context context) {

    	// The rows delivered to this listener are ignored, so the thread's work is relied on for
    	// its own effects.
    	final AptvEpgImpl mEpgEngine = new AptvEpgImpl(context);
        ResultListener listener = new ResultListener() {

            @Override
            public void ResultSet(List<HashMap<String, String>> result) {
            }
        };

        // Sets the engine's initialized flag directly before it is handed to the thread.
        mEpgEngine.initialized = true;
        
        sessionData sessData = sessionData.getInstance();
		
		// Writes "1" into the session singleton before the thread starts; the value persists for
		// every later reader of the session's service type.
		sessData.setServiceTypeId("1");
		
        new NowPlayingThread(mEpgEngine, listener).start();
    }

    /**
     * Fetches the Package Model for the user(MyAccount Tab)
     * @param context app context
     * @param listener callback listener
     */
    public void fetchPackageModel(final String serviceTypeId, Context context, final OnSubscriptionDetailsFetchListener listener) {

        // Rows are mapped into SubscriptionSet objects and delivered through the caller's
        // OnSubscriptionDetailsFetchListener.
        final AptvEngineImpl mSgduEngine = new AptvEngineImpl(context);
        final List<SubscriptionSet> subscriptionSetList = new ArrayList<SubscriptionSet>();

        ResultListener mResultListener = new ResultListener() {
            @Override
            public void ResultSet(List<HashMap<String, String>> result) {

                // A null or empty result is reported as a null list, so callers must treat null as
                // a failed fetch.
                if(null == result || result.isEmpty()){
                    //something went wrong
                    if(null != listener)
                        listener.onSubscriptionDetailsFetched(null);
                    return;
                }

                for (int i = 0; i < result.size(); i++) {
                    HashMap<String,String> hm = result.get(i);

                    // Each field is copied by its column name; a column missing from the row
                    // leaves that field null.
                    SubscriptionSet subscriptionObj = new SubscriptionSet();
                    subscriptionObj.purchaseItemId = hm.get("PURCHASEITEM_ID_NAME");
                    subscriptionObj.purchaseDataId = hm.get("PURCHASEDATA_ID_NAME");
                    subscriptionObj.displayName = hm.get("PURCHASEITEM_NAME");
                    subscriptionObj.duration = hm.get("SUBSCRIPTION_PERIOD");
                    subscriptionObj.price = hm.get("MONETARY_PRICE");
                    subscriptionObj.validTill = hm.get("VALIDTO");
                    subscriptionObj.terms = hm.get("TOU_TERMSOFUSETEXT");
                    subscriptionObj.subscriptionType = hm.get("SUBSCRIPTION_TYPE");
                    subscriptionObj.description = hm.get("DESCRIPTION");

                    subscriptionSetList.add(subscriptionObj);
                }

                String languagesCount = "subscriptionSetList.size():" + subscriptionSetList.size();
                // On success the whole list is delivered in a single callback, in row order.
                listener.onSubscriptionDetailsFetched(subscriptionSetList);
            }
        };

        mSgduEngine.active = true;
        // Without a service type no query is run; a NullResultPoster on the main looper delivers
        // the reply to mResultListener, and no store is created.
        if (serviceTypeId == null) {
            new Handler(Looper.getMainLooper()).post(new NullResultPoster(mSgduEngine, mResultListener));
        } else {
            if (mSgduEngine.store == null) {
                mSgduEngine.store = new dataStore(mSgduEngine.context);
            }
            // The third argument is passed as null, so the query is narrowed only by the service
            // type.
            new SubscriptionOptionsThread(mSgduEngine, serviceTypeId, null, mResultListener).start();
        }
    }

    /**
	 * Fetches the Service Types and stores them
	 */
    public void fetchServiceTypes() {

            // Reads the promo data stored under "promoData" in the session context map; without
            // it, or without tab items, the method does nothing.
            AptvRecommendationData promoData = (AptvRecommendationData)sessionData.getInstance().contextMap.get("promoData");

            HashMap<Integer, String> languageMap=new HashMap<Integer, String>();

            if(promoData!=null && promoData.tabItems!=null)
            {
                for(AptvRecommendationData.tabItem tabItemval:promoData.tabItems){

                    // Each tab's service type maps to its title, and a later tab with the same
                    // type overwrites the earlier title.
                    languageMap.put(tabItemval.serviceType, tabItemval.title);

                }

            }
    }

    /**
     * Delivers ordered services for a service type, reusing a list already in the session when
     * present, else querying in the background.
     */
    public void fetchServices(final String serviceTypeId, Context context) {

        final AptvEngineImpl mSgduEngine = new AptvEngineImpl(context);
        ResultListener mResultListener = new ResultListener() {
            @Override
            public void ResultSet(List<HashMap<String, String>> result) {

                if (result != null) {
                    // Rows are sorted with the favourites helper before the engine is released.
                    result = Common.sortWithFavourites(result);
                }
                // Marks the engine inactive once a result has been handled, whether it was null or
                // not.
                mSgduEngine.active = false;
            }
        };

        // The session caches ordered services under "GetOrderedServicesAsync" followed by the type
        // id, e.g. "GetOrderedServicesAsync1" for type "1".
        Object orderedServices =
                sessionData.getInstance().contextMap.get("GetOrderedServicesAsync" + serviceTypeId);
        // A stored list is posted to the listener on the main looper, so it arrives asynchronously
        // just like a query result; no store is created on this path.
        if(null != orderedServices) {

            //Delivering the already ordered services
            new Handler(Looper.getMainLooper()).post(new ResultPoster(mSgduEngine, mResultListener,
                    (List<HashMap<String, String>>)orderedServices));
        }
        else {
            mSgduEngine.active = true;
            if (mSgduEngine.store == null) {
                mSgduEngine.store = new dataStore(mSgduEngine.context);
            }
            new OrderedServicesThread(mSgduEngine, serviceTypeId, mResultListener).start();
        }
    }
    
    /**
     * Fetches the Services by Language and Genre
     * @param language language selected
     * @param serviceType service type pertaining to the fragment from viewpager
     * @param genre genre filter selected
     * @param context context
     */
    public void fetchServicesByLangGenre(final String language,final String serviceType,
    		final String genre, Context context) {
    	
    	// Each row becomes a ServiceFragment filled from the matching columns; the list is built
    	// inside the listener after the thread reports.
    	final List<BaseFragment> services = new ArrayList<BaseFragment>();
        final AptvEngineImpl mSgduEngine = new AptvEngineImpl(context);

        ResultListener listener = new ResultListener() {

            @Override
            public void ResultSet(List<HashMap<String, String>> result) {

                for (int i = 0; i < result.size(); i++) {
                	ServiceFragment servicefrag = new ServiceFragment();
                	servicefrag.serviceName = result.get(i).get("SERVICE_NAME");
                	servicefrag.serviceTypeId = result.get(i).get("SERVICE_TYPE_ID");
                	servicefrag.serviceIdName = result.get(i).get("SERVICE_ID_NAME");
                	servicefrag.genre = result.get(i).get("GENRE");
                	servicefrag.secondaryGenre = result.get(i).get("SEC_GENRE");
                	servicefrag.flag1 = result.get(i).get("FLAG1");
                	servicefrag.description = result.get(i).get("DESCRIPTION");
                	servicefrag.serviceName = result.get(i).get("SERVICE_NAME");
                	services.add(servicefrag);
                }
            }
        };
        // The same engine preparation as the other queries: active flag first, then a store only
        // if the engine has none.
        mSgduEngine.active = true;
        if (mSgduEngine.store == null) {
            mSgduEngine.store = new dataStore(mSgduEngine.context);
        }
        // Filters by language, service type and genre together on a background thread.
        new ServicesByLangGenreThread(mSgduEngine, language, serviceType, genre, listener).start();
    }

    /**
     * Fetches the services shown on the recommendation cards
     * @param filter query value, or null for an empty result
     * @param context context
     * @param listner callback listener
     */
    public void fetchServicesForRecommendationCards(String filter, Context context,
            final OnCacheResultFetchListener listner) {

        // Built only once rows arrive and then handed to the caller's listener.
        final List<BaseCardData> services = new ArrayList<BaseCardData>();
        final AptvEngineImpl mSgduEngine = new AptvEngineImpl(context);

        ResultListener mResultListener = new ResultListener() {
            @Override
            public void ResultSet(List<HashMap<String, String>> result) {

                // A null result reports failure with an empty message.
                if(result == null){
                    if(null != listner) {
                        listner.onCacheResultFetchFailed("");
                    }
                    return;
                }

                // Each row becomes a LiveCardData; the language comes from the "LANGAUGE" column
                // as spelled, and the global id from PDR_ID2.
                for (int i = 0; i < result.size(); i++) {
                    BaseCardData cardview = new LiveCardData();
                    cardview.title = result.get(i).get("SERVICE_NAME");
                    cardview.serviceID = result.get(i).get("SERVICE_ID_NAME");
                    cardview.language = result.get(i).get("LANGAUGE");
                    cardview.globalID = result.get(i).get("PDR_ID2");
                    services.add(cardview);
                }

                if (listner != null) {
                    listner.onCacheResultFetchSuccess(services);
                }
            }
        };

        // A null filter posts a NullResultPoster on the main looper instead of querying; on this
        // path the engine is neither set active nor given a store.
        if (filter == null) {
            new Handler(Looper.getMainLooper()).post(new NullResultPoster(mSgduEngine, mResultListener));
        } else {
            mSgduEngine.active = true;
            if (mSgduEngine.store == null) {
                mSgduEngine.store = new dataStore(mSgduEngine.context);
            }
            // The filter string is passed to ServicesByPdrIdThread as its query value.
            new ServicesByPdrIdThread(mSgduEngine, filter, mResultListener).start();
        }
    }

    /**
     * Callback for methods that deliver a list of cards: failure carries a message (sometimes
     * empty or null), success the card list.
     */
    public interface OnCacheResultFetchListener {
        void onCacheResultFetchFailed(String errorMessage);
        void onCacheResultFetchSuccess(List<BaseCardData> serviceBasedCardList);
    }

    /**
     * Callback for getExploreCardFromServiceID, which yields at most one card.
     */
    public interface OnCacheResultFetchListener_GetCardData {
        void onCacheResultFetchFailed(String errorMessage);
        void onCacheResultFetchSuccess_BaseCardData(BaseCardData cardData);
    }

    /**
     * Get Genre specific services.
     * @param serviceTypeId
     * @param genre
     * @param context
     * @param listner
     */
    public void fetchServices_By_ServiceType_And_Genre(String serviceTypeId, String genre,
            Context context, final OnCacheResultFetchListener listner) {

        // The key joins the two values with no separator; service type "1" and genre "News" give
        // "1News".
        final String cacheKey = serviceTypeId+genre;
        List cache =
                (List)mServiceGuideCache.get(cacheKey);

        // On a hit the listener is called synchronously on the caller's thread, and no engine is
        // created.
        if(null != cache){

            listner.onCacheResultFetchSuccess(cache);
            return;
        }

        final AptvEngineImpl mSgduEngine = new AptvEngineImpl(context);
        ResultListener mResultListener = new ResultListener() {
            @Override
            public void ResultSet(List<HashMap<String, String>> result) {

                if(result == null){
                    if(null != listner) {
                        listner.onCacheResultFetchFailed("");
                    }
                    return;
                }
                List<BaseCardData> cardData = new ArrayList<BaseCardData>();
                for (int i = 0; i < result.size(); i++) {
            		// WAP service ids come from the session context map and may be absent, in
            		// which case no card becomes a sports card.
            		Hashtable<String,ArrayList<Integer>> wapID = 
            				(Hashtable<String,ArrayList<Integer>>) sessionData.getInstance().contextMap.get("WAPServices");
            		
            		BaseCardData cardview;
                    // Card type by precedence: FLAG1 equal to 1 gives a video card; otherwise a
                    // service id found in WAPServices gives a sports card; anything else is a live
                    // card.
                    if(result.get(i).get("FLAG1").length() > 0
                    		&& Integer.parseInt(result.get(i).get(
                			"FLAG1")) == 1) {
                    	cardview = new VideoCardData();
                    }
                    else if(wapID != null && wapID.containsKey(
                    		result.get(i).get("SERVICE_ID_NAME"))) {
                    	cardview = new SportsCardData();
                    }
                    else {
                    	cardview = new LiveCardData();
                	}

                    cardview.globalID = result.get(i).get("PDR_ID2");
                    cardview.title = result.get(i).get("SERVICE_NAME");
                    cardview.imgUri = result.get(i).get("PICTUREURI");
                    
                    //Related cards
                    List<ContentFragment> cardsList = 
                            (List<ContentFragment>) sessionData.getInstance().getRelatedContentMap().get(cardview.title);
                    
                    cardview.info = result.get(i).get("DESCRIPTION");
                    cardview.serviceID = result.get(i).get("SERVICE_ID_NAME");
                    cardview.language = result.get(i).get("LANGAUGE");
                    
                    //Airing Date
                    cardview.validFrom = result.get(i).get("VALIDFROM");

                    // Every card gets the fixed sample list from getRelatedCardsList, built anew
                    // for each card.
                    cardview.relatedCards = getRelatedCardsList();
                    cardData.add(cardview);
                }
                
                // The listener is called before the list is cached, and the cache then holds the
                // same instance the listener received.
                listner.onCacheResultFetchSuccess(cardData);

                //updating into cache
                mServiceGuideCache.put(cacheKey, cardData);
            }
        };
        mSgduEngine.active = true;
        if (mSgduEngine.store == null) {
            mSgduEngine.store = new dataStore(mSgduEngine.context);
        }
        // The fourth argument is passed as null; only service type and genre narrow the query.
        new ServicesThread(mSgduEngine, serviceTypeId, genre, null, mResultListener).start();
    }

    /**
     * Runs an account enquiry for the subscribed services
     * @param context context
     */
    public void fetchSubscribedServices(final Context context) {

        new ArrayList<BaseCardData>();
        // Creates a new subscription engine, replacing the field, and starts an account enquiry
        // with a null first argument.
        mSubscriptionImpl = new AptvSubscriptionImpl(context);
        mSubscriptionImpl.enquireAccount(null, new AccountEnquiryListener() {
            @Override
            public void accountEnquiryResponse(AptvAccountEnquiryResult result) {
                int i = 0;
                // A null result means no response was received; a short toast is shown and the
                // engine is not cancelled.
                if (result == null) {
                    Toast.makeText(context, context.getString(R.string.couldnotconnect), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Any status other than 200 shows a subscription-problem toast and also returns
                // before the cancel call.
                if (result.httpStatus != 200) {
                    Toast.makeText(context, context.getString(R.string.subscriptionproblem), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (result.items != null) {
                    for (; i < result.items.size(); i++) {
                    }
                }
                // Reached only after a 200 response.
                mSubscriptionImpl.cancel();
            }
        });
    }
    
    /**
     * Returns cardCount placeholder cards titled "Loading..." and tagged with category
     * "dummycard"; a count of 0 or less gives an empty list.
     */
    public ArrayList<BaseCardData> getEmptyCards(int cardCount)
    {
    	ArrayList<BaseCardData>	emptyCards = new ArrayList<BaseCardData>();
    	
        for (int i = 0; i < cardCount; i++) {

            BaseCardData cardData = new BaseCardData();
            cardData.title = "Loading...";
            cardData.imgUri = "";
            cardData.category = "dummycard";
            emptyCards.add(cardData);
        }
        
        return emptyCards;
    }
    /**
     * Trivia placeholders split the text into title "Loading" and info "...", and set no category.
     */
    public ArrayList<BaseCardData> getEmptyTriviaCards(int cardCount)
    {
    	ArrayList<BaseCardData>	emptyCards = new ArrayList<BaseCardData>();
    	
        for (int i = 0; i < cardCount; i++) {

            BaseCardData cardData = new BaseCardData();
            cardData.title = "Loading";
            cardData.info = "...";
            cardData.imgUri = "";
            emptyCards.add(cardData);
        }
        
        return emptyCards;
    }

    /**
     *
     * @return BaseCardData
     */
    public BaseCardData getCardData(int cardCount) {
        // Builds one card with a fixed title and a static image address.
        BaseCardData cardData = new BaseCardData();
        cardData.title = "new content";
        cardData.imgUri = "http://img2.beta.media.example/800/640x360_fe4306b5-d73e-437d-9ddb-780912d80b35.jpg";

        return cardData;
    }

    /**
     *
     * @param serviceId
     * @param context
     * @param listener
     */
    public void getExploreCardFromServiceID(Context context, String serviceId, OnCacheResultFetchListener_GetCardData listener) {
        // Without a context the method returns without calling the listener at all.
        if(context == null)
            return;

        final AptvEngineImpl mSgduEngine = new AptvEngineImpl(context);
        BaseCardData baseCardData = null;

        try {
            // Unlike the other lookups this runs synchronously on the caller's thread, and only
            // the first returned row is used.
            List<HashMap<String, String>> result = mSgduEngine.getService(serviceId);
            if (result != null && result.size() > 0) {
                // FLAG1 equal to 1 gives a video card, otherwise a live card; WAP services are not
                // checked here.
                if (result.get(0).get("FLAG1").length() > 0
                        && Integer.parseInt(result.get(0).get(
                        "FLAG1")) == 1) {

                    baseCardData = new VideoCardData();
                } else {

                    baseCardData = new LiveCardData();
                }

                baseCardData.title = result.get(0).get("SERVICE_NAME");
                baseCardData.imgUri = result.get(0).get("PICTUREURI");

                baseCardData.info = result.get(0).get("DESCRIPTION");
                baseCardData.serviceID = result.get(0).get("SERVICE_ID_NAME");
                baseCardData.language = result.get(0).get("LANGAUGE");
                //Airing Date
                baseCardData.validFrom = result.get(0).get("VALIDFROM");

            }
        } catch (Exception ex) {
            // An exception before the card is created leaves baseCardData null, which leads to the
            // failure callback below.
            ex.printStackTrace();
        }

        if(baseCardData!=null) {
            listener.onCacheResultFetchSuccess_BaseCardData(baseCardData);
        } else {
            listener.onCacheResultFetchFailed("");
        }
    }

    /**
     * Provides default Menu options (Home & Live Tv) if service provider is not able to send recommendations
     * @param context App context
     * @return Menu  options list
     */
    public ArrayList<NavigationOptionsMenu> getNavigationMenuList(Context context){
    	
		// Builds the tab menu from promo data in the session, falling back to default tabs when
		// none is stored.
		ArrayList<NavigationOptionsMenu> serviceTypesList = new ArrayList<NavigationOptionsMenu>();;

		//Merge Data from result
		AptvRecommendationData promoData = (AptvRecommendationData)sessionData.getInstance().contextMap.get("promoData");
		
		// The default promo data is local and never stored in the session, so each call made while
		// it is missing shows the message and rebuilds the defaults.
		if(promoData == null) {

			UiUtils.showMessage("Network not available, showing offline channels", context);
			promoData = new AptvRecommendationData();
			
			//Home tab
            AptvRecommendationData.tabItem tabItemval = new AptvRecommendationData().new tabItem();
			// Two operator types get the title "Home"; all others get "HOME".
			if(AppApplication.operatorType != AppApplication.OPERATOR_TYPES.MOBILINK
                    && AppApplication.operatorType != AppApplication.OPERATOR_TYPES.TIGO)
            {
                tabItemval.title = "HOME";
            } else {
                tabItemval.title = "Home";
            }

            // Default service types: 0 for home, 1 for live TV, and 4 for videos, or 16 for the
            // loop tab under one operator type.
            tabItemval.serviceType = 0;
			
			//Live Tv tab
			AptvRecommendationData.tabItem liveTvItem = new AptvRecommendationData().new tabItem();
			liveTvItem.title = "Live TV";
			liveTvItem.serviceType = 1;
			
            //Video tab, or Loop tab for MYPLEXQATAR
			AptvRecommendationData.tabItem videoItem = new AptvRecommendationData().new tabItem();
			if(AppApplication.operatorType != AppApplication.OPERATOR_TYPES.MYPLEXQATAR){
				videoItem.title = "Videos";
				videoItem.serviceType = 4;
			}
			else{
				videoItem.title = "Loop";
				videoItem.serviceType = 16;
			}

			promoData.tabItems = new ArrayList<AptvRecommendationData.tabItem>();
			// The home tab is always added; the live TV tab is left out for one operator type and
			// the video tab for another.
			promoData.tabItems.add(tabItemval);

			if(AppApplication.operatorType != AppApplication.OPERATOR_TYPES.MOBILINK){
				promoData.tabItems.add(liveTvItem);
            }
			if(AppApplication.operatorType != AppApplication.OPERATOR_TYPES.OOREDOO) {
                promoData.tabItems.add(videoItem);
            }
		}
		
		HashMap<Integer, String> serviceTypeMap=new HashMap<Integer, String>();

		List<AptvRecommendationData.tabItem> tabItemList = promoData.tabItems;

		if(tabItemList!=null)
		{
		    for(AptvRecommendationData.tabItem item:tabItemList) {

                // Every tab is recorded in this map, including those without a title and the 15/25
                // types skipped below.
                serviceTypeMap.put(item.serviceType, item.title);

                // Tabs with a null title are left out; menu items keep the tab order, each
                // carrying its service type as a string.
                if (null != item.title) {
                    if (item.serviceType == MovieServiceTypeValue1 || item.serviceType == MovieServiceTypeValue2) {
                        continue;
                    }
                    NavigationOptionsMenu menuItem = new NavigationOptionsMenu(item.title);
                    menuItem.setServiceType(String.valueOf(item.serviceType));
                    serviceTypesList.add(menuItem);
                }
            }
		}

		return serviceTypesList;
    }

    /**
     * Builds live cards for the default MRU service ids
     * @param context context
     * @return list of cards, or null without a context
     */
    public List<BaseCardData> getOverlayCardsList(Context context) {
        // Returns one LiveCardData per id in the default MRU string-array resource, in resource
        // order, with only serviceID set.
        if (context == null) {
            return null;
        }
        ArrayList<BaseCardData> overlayCards = new ArrayList<BaseCardData>();
        for (String serviceId : context.getResources().getStringArray(R.array.mru_list_default)) {
            BaseCardData cardData = new LiveCardData();
            cardData.serviceID = serviceId;
            overlayCards.add(cardData);
        }
        return overlayCards;
    }

    public void getSearchViewResults(Context context, String searchText,final  OnCacheResultFetchListener listener) {

		// Filled inside the listener and handed to the caller's listener once the search rows
		// arrive.
		final List<BaseCardData> services = new ArrayList<BaseCardData>();
		final AptvEngineImpl mSgduEngine = new AptvEngineImpl(context);

		ResultListener mResultListener = new ResultListener() {
			@Override
			public void ResultSet(List<HashMap<String, String>> result) {

				if(result == null){
					if(null != listener)
						listener.onCacheResultFetchFailed(null);
					return;
				}

				for (int i = 0; i < result.size(); i++) {
					BaseCardData cardview;
					// FLAG1 equal to 1 gives a video card, otherwise a live card, as in
					// getExploreCardFromServiceID.
					if(result.get(i).get("FLAG1").length() > 0
							&& Integer.parseInt(result.get(i).get(
							"FLAG1")) == 1) {
						cardview = new VideoCardData();
					}
					else {
						cardview = new LiveCardData();
					}
					cardview.title = result.get(i).get(
							"SERVICE_NAME");

					cardview.imgUri = result.get(i).get(
							"PICTUREURI");
					cardview.info = result.get(i).get("DESCRIPTION");             
                    cardview.serviceID = result.get(i).get("SERVICE_ID_NAME");
                    cardview.language = result.get(i).get("LANGAUGE");
                    // Search cards take their global id from GLOBAL_SERVICE_ID, while the
                    // recommendation and genre lookups use PDR_ID2.
                    cardview.globalID = result.get(i).get("GLOBAL_SERVICE_ID");
                    
                    //Airing Date
                    cardview.validFrom = result.get(i).get("VALIDFROM");
                    
					//Related cards
					cardview.relatedCards = getRelatedCardsList();
					services.add(cardview);
				}
				
				if(listener != null){
					listener.onCacheResultFetchSuccess(services);
				}
			}
		};
		// The search term and active flag are set before the branch, so both paths see them.
		mSgduEngine.searchTerm = searchText;
		mSgduEngine.active = true;
		// Only a non-empty search string starts a query. A null or empty string posts the empty
		// notifier on the main looper instead, and searchTerm is still set on the engine in both
		// cases.
		if (searchText != null && searchText.length() != 0) {
			if (mSgduEngine.store == null) {
				mSgduEngine.store = new dataStore(mSgduEngine.context);
			}
			new SearchThread(mSgduEngine, searchText, mResultListener).start();
		} else {
			new Handler(Looper.getMainLooper()).post(new NullResultPoster(mSgduEngine, mResultListener));
		}
	}
    
    /**
     * Generates sample cards for related cards present in overlay menu
     * @return
     */
    public ArrayList<BaseCardData> getRelatedCardsList()
    {
    	// Builds a new list of four fixed sample cards on every call, so a caller changing one
    	// list does not affect the lists of other cards.
    	ArrayList<BaseCardData> relatedcards = new ArrayList<BaseCardData>();
    	BaseCardData cardData = new BaseCardData();
        cardData.title = "CNN IBN";
        cardData.imgUri = "http://img2.beta.media.example/800/640x360_fe4306b5-d73e-437d-9ddb-780912d80b35.jpg";
        relatedcards.add(cardData);
        cardData = new BaseCardData();
        cardData.title = "SONY MAX";
        cardData.imgUri = "http://static1.beta.media.example/861/640x360_43f4190a-6cda-459e-bab1-4bb1d914b11d.jpg";
        relatedcards.add(cardData);
        cardData = new BaseCardData();
        cardData.title = "FOX NEWS";
        cardData.imgUri = "http://static1.beta.media.example/862/640x360_1cc1d99a-6d13-4bcf-8513-39415c49e9bd.jpg";
        relatedcards.add(cardData);
        cardData = new BaseCardData();
        cardData.title = "MTV NEWS";
        cardData.imgUri = "http://static1.beta.media.example/862/640x360_1cc1d99a-6d13-4bcf-8513-39415c49e9bd.jpg";
        relatedcards.add(cardData);
    	
    	return relatedcards;
    }

    /**
     * Reads the stored service details
     * @param context context
     * @param serviceId service id
     * @return service fragments, or null on failure
     */
    public List<BaseFragment> getServiceDetails(Context context, String serviceId) {
        // Reads five columns from the SERVICES table for the rows whose SERVICE_ID_NAME equals
        // serviceId, synchronously on the caller's thread.
        List<String> columnNames = new ArrayList<String>();
        columnNames.add("SERVICE_TYPE_ID");
        columnNames.add("SERVICE_NAME");
        columnNames.add("GENRE");
        columnNames.add("SERVICE_ID_NAME");
        columnNames.add("PRICECATEGORY_VALUE");
        dataStore store = new dataStore(context);
        List<BaseFragment> details = null;
        // A failure in readEntries leaves details null, which is what the method then returns.
        try {
            details = store.readEntries("SERVICES", columnNames, "SERVICE_ID_NAME", serviceId);
        } catch (Exception e) {
            if (sessionData.getInstance().debugEnabled) {
                String message = "Exception GetDetails " + e.getMessage() + " EntryName " + "SERVICES"
                        + " columnNames " + columnNames;
            }
        }
        if (details != null && details.size() > 0) {
            // The first entry is cast to ServiceFragment, which assumes readEntries returns service
            // fragments for this table.
            ServiceFragment servicefrag = (ServiceFragment) details.get(0);
            String message = "serviceId:" + servicefrag.serviceId + " serviceName" + servicefrag.serviceName;
        }
        return details;
    }
    
    public void showPacks() {
    }
}
