/*
 * Builds the ordered list of services for one type on a worker thread. run refreshes the store's
 * subscribed and free lists, reads the distinctServiceQuery rows and maps nineteen columns by
 * index. It also marks favourites in the session map and regroups the rows by genre when every
 * genre is usable. The result is cached in sessionMap and handed to the listener inside one
 * main-looper Runnable. A null cursor or any exception posts null, and nothing is posted once
 * engine.active is false.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

import android.os.Handler;
import android.os.Looper;

import com.ellavik.android.engine.aidl.AptvEngineListener;
import com.ellavik.android.engine.data.dbstore.dataStore;
import com.ellavik.android.engine.data.sessiondata.sessionData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Worker for the services of one type. It refreshes the subscribed and free lists, reads every
 * service of that type and rewrites the session favourite map. It may regroup the rows by genre,
 * then caches the final list in the session under "GetOrderedServicesAsync" followed by the type.
 */
public class OrderedServicesThread extends Thread {
	public final AptvEngineImpl engine;
	/**
	 * Compared ignoring case with "1" and "4" to choose a genre order, but appended as is to the
	 * cache key, so spellings that differ only in case get separate cache entries.
	 */
	public final String serviceType;
	public final AptvEngineListener.ResultListener listener;
	
	public void run() {
		if(!engine.active)
			return;
		try {
			engine.store.prepareSubscribedServiceList();
			engine.store.prepareFreeServiceList();
			List<dataStore.CustomCursor> cc = engine.store.readData(engine.store.distinctServiceQuery(serviceType, null,null));
			if(cc==null){
				if(!engine.active)
					return;
				new Handler(Looper.getMainLooper()).post(new Runnable(){
					public void run(){
						listener.ResultSet(null);
					}
				});
				return;
			}
			// The favourite map is updated in place. Each service id gets "1" when COUNT (index
			// 11) is "1", and "0" otherwise, overwriting marks set by addFavourite or
			// removeFavourite.
			HashMap<String,String> favmap=(HashMap<String, String>)sessionData.getInstance().sessionMap.get("favouritelist");
			// A missing map is created here and stored below, so after any successful read the
			// session holds one.
			if(favmap==null)
				favmap = new HashMap<String, String>();
			List<HashMap<String,String>> mapList = new ArrayList<HashMap<String,String>>();
			LinkedHashMap<HashMap<String,String>,String> linkMap = new LinkedHashMap<HashMap<String,String>,String>();
			// bgen stays true only if every row has a genre longer than one character. A single
			// null or one-character genre keeps the plain query order.
			boolean bgen =true;
			for(int i=0;i<cc.size();i++){
				HashMap<String,String> map = new HashMap<String,String>();
				map.put("SERVICE_NAME", cc.get(i).values.get(0));
			    map.put("SERVICE_TYPE_ID", cc.get(i).values.get(1));
			    String STYPEID=cc.get(i).values.get(1);
			    map.put("SERVICE_ID_NAME", cc.get(i).values.get(2));
			    map.put("GENRE", cc.get(i).values.get(3));
			    map.put("SEC_GENRE", cc.get(i).values.get(4));
			    map.put("PICTUREURI", cc.get(i).values.get(5));
			    map.put("EMERGENCY", cc.get(i).values.get(6));
			    map.put("RECORDABLE", cc.get(i).values.get(7));
			    // Type "4" forces FLAG1 to "1" whatever column 8 holds; every other type copies
			    // column 8.
			    if(STYPEID!=null && STYPEID.equalsIgnoreCase("4"))
	        		map.put("FLAG1", "1");
				else
					map.put("FLAG1", cc.get(i).values.get(8));
			    map.put("FLAG2", cc.get(i).values.get(9));
			    map.put("PRICECATEGORY_VALUE", cc.get(i).values.get(10));
			    map.put("COUNT", cc.get(i).values.get(11));
			    // For example, a row whose COUNT is "1" sets its SERVICE_ID_NAME value to "1" in
			    // favmap, and a COUNT of null or "2" sets it to "0".
			    if(cc.get(i).values.get(11)!=null && cc.get(i).values.get(11).equalsIgnoreCase("1"))
			    	favmap.put(cc.get(i).values.get(2), "1");
			    else
			    	favmap.put(cc.get(i).values.get(2), "0");
			    map.put("DESCRIPTION", cc.get(i).values.get(12));
			    map.put("NOWPLAYING", cc.get(i).values.get(13));
			    map.put("NEWARRIVALS", cc.get(i).values.get(14));
			    map.put("EPGENABLED", cc.get(i).values.get(15));
			    // The key keeps the LANGAUGE spelling used by the other service workers.
			    map.put("LANGAUGE", cc.get(i).values.get(16));
			    map.put("PDR_ID2", cc.get(i).values.get(17));
			    map.put("VALIDFROM", cc.get(i).values.get(18));
				mapList.add(map);
				if(bgen)
					if(cc.get(i).values.get(3)==null ||cc.get(i).values.get(3).length()<=1)
						bgen=false;
				// The row maps are used as keys, and HashMap keys compare by content. Two rows
				// with identical fields therefore collapse into one entry and appear once after
				// regrouping.
				linkMap.put(map,cc.get(i).values.get(3));
			}
			// Stored before the regrouping, so the favourite marks stay updated even if a later
			// step fails and the listener gets null.
			sessionData.getInstance().sessionMap.put("favouritelist", favmap);
			 
			// Without a configured order, genres are deduplicated and sorted by case-sensitive
			// String order, and each genre's services keep query order. For example, genres News,
			// Kids, News give Kids, News, News.
			if(bgen){
				// The query-order list is dropped, and only rows taken from linkMap are added
				// back.
				mapList.clear();
				Collection<String> collection=linkMap.values();
				List<String> ordered=null;
				// Only types "1" and "4" can have a configured genre order; every other type uses
				// the sorted order.
				if(serviceType.equalsIgnoreCase("1"))
					ordered=sessionData.getInstance().getTypeOneGenreOrder();
				else if(serviceType.equalsIgnoreCase("4"))
					ordered=sessionData.getInstance().getTypeFourGenreOrder();
			    // Collects the distinct genres in first-seen order before sorting.
			    List<String> temp = new ArrayList<String>(); 
			    // Holds for every type other than "1" and "4", and for those two when the session
			    // has no order set.
			    if(ordered==null){
			    	for(String key : collection){
		    			if(!temp.contains(key)){
		    				temp.add(key);
		    			}
		    		}
			    	// Uppercase letters sort before lowercase ones. For example, news, Kids,
			    	// Movies sort as Kids, Movies, news.
			    	Collections.sort(temp);
				    for(String val : temp){
				    	// Each genre scans the whole linkMap, so the work grows with the number of
				    	// genres times the number of rows.
				    	for(Map.Entry<HashMap<String, String>, String> entry : linkMap.entrySet()){
				    		if(val.equals(entry.getValue())){				    			
				    			mapList.add(entry.getKey());
				    		}
				    	}
				    	
				    }
			    }else{
			    	// With a configured order, services whose genre is not listed are left out of
			    	// the result. A genre listed twice adds its services twice.
			    	for(String v:ordered){
			    	for(Map.Entry<HashMap<String, String>, String> entry : linkMap.entrySet()){
			    		if(v.equals(entry.getValue())){    	    			
			    			mapList.add(entry.getKey());
			    		}
			    	}
			    }
			    }
			    
			    
			}
			if(engine.active)
				new Handler(Looper.getMainLooper()).post(new Runnable(){
					public void run(){
						// The cache is written on the main thread together with the callback, so
						// it changes only when a result is delivered.
						sessionData.getInstance().sessionMap.put("GetOrderedServicesAsync"+serviceType, mapList);
						listener.ResultSet(mapList);
					}
				});
		} catch (Exception e) {
			e.printStackTrace();
			if(engine.active)
				new Handler(Looper.getMainLooper()).post(new Runnable(){
					public void run(){
						listener.ResultSet(null);
					}
				});
			return;
		}
		
		
	}
	
	public OrderedServicesThread(final AptvEngineImpl engine, final String serviceType, final AptvEngineListener.ResultListener listener){
		this.engine = engine;
		this.serviceType = serviceType;
		this.listener   = listener;
	}
}
