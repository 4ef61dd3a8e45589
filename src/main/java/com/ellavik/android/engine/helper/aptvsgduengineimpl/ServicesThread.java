/*
 * Fetches distinct services for a type, genre and secondary genre on a worker thread and delivers
 * them to the listener on the main looper. Each row becomes a map of nineteen keys, the most of
 * these service workers, ending with LANGAUGE, PDR_ID2 and VALIDFROM. engine.active is tested on
 * entry, after the read and in the failure path; when it is false, the run ends with no callback.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

import android.os.Handler;
import android.os.Looper;

import com.ellavik.android.engine.aidl.AptvEngineListener;
import com.ellavik.android.engine.data.dbstore.dataStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Worker for distinctServiceQuery(serviceType, genre, secGenre). It refreshes the subscribed
 * service list through the store before reading, and posts null for a null result or an error.
 */
public class ServicesThread extends Thread {
	public final AptvEngineImpl engine;
	public final String serviceType;
	public final String genre;
	public final String secGenre;
	
	/**
	 * Receives ResultSet once per run while the engine stays active: the row list, or null on a
	 * null read or an exception.
	 */
	public final AptvEngineListener.ResultListener listener;
	
	public void run() {
		if(!engine.active)
			return;
		try {
			// Preparation sits inside the try before distinctServiceQuery is even built, so a
			// failure here skips the query and posts null.
			engine.store.prepareSubscribedServiceList();
			List<dataStore.CustomCursor> cc = engine.store.readData(engine.store.distinctServiceQuery(serviceType, genre, secGenre));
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
			final List<HashMap<String,String>> mapList = new ArrayList<HashMap<String,String>>();
			// Indexes 0 to 18 follow this query's select list. Here LANGAUGE, PDR_ID2 and
			// VALIDFROM sit at 16 to 18, while in OrderedServicesThread VALIDFROM is 17, so each
			// worker's indexes belong to its own query.
			for(int i=0;i<cc.size();i++){
				HashMap<String,String> map = new HashMap<String,String>();
				map.put("SERVICE_NAME", cc.get(i).values.get(0));
		    	map.put("SERVICE_TYPE_ID", cc.get(i).values.get(1));
		    	// Saved for the FLAG1 check below; a null type skips the comparison and takes
		    	// column 8.
		    	String STYPEID=cc.get(i).values.get(1);
		    	map.put("SERVICE_ID_NAME", cc.get(i).values.get(2));
		    	map.put("GENRE", cc.get(i).values.get(3));
		    	map.put("SEC_GENRE", cc.get(i).values.get(4));
		    	map.put("PICTUREURI", cc.get(i).values.get(5));
		    	map.put("EMERGENCY", cc.get(i).values.get(6));
		    	map.put("RECORDABLE", cc.get(i).values.get(7));
		    	// Type "4" forces FLAG1 to "1", as in every service mapping.
		    	if(STYPEID!=null && STYPEID.equalsIgnoreCase("4"))
		    		map.put("FLAG1", "1");
		    	else
		    		map.put("FLAG1", cc.get(i).values.get(8));
		    	map.put("FLAG2", cc.get(i).values.get(9));
		    	map.put("PRICECATEGORY_VALUE", cc.get(i).values.get(10));
		    	map.put("COUNT", cc.get(i).values.get(11));
		    	map.put("DESCRIPTION", cc.get(i).values.get(12));
		    	map.put("NOWPLAYING", cc.get(i).values.get(13));
		    	map.put("NEWARRIVALS", cc.get(i).values.get(14));
		    	map.put("EPGENABLED", cc.get(i).values.get(15));
		    	map.put("LANGAUGE", cc.get(i).values.get(16));
		    	map.put("PDR_ID2", cc.get(i).values.get(17));
		    	map.put("VALIDFROM", cc.get(i).values.get(18));
		        mapList.add(map);
			}	
			// An empty read still reaches here and posts an empty list rather than null.
			if(engine.active)
				new Handler(Looper.getMainLooper()).post(new Runnable(){
					public void run(){
						listener.ResultSet(mapList);
					}
				});
		} catch (Exception e) {
			// Exceptions are printed, then turned into the same null answer that a missing result
			// gives.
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
	
	/**
	 * Assigns the fields only; nothing is read until run executes.
	 */
	public ServicesThread(final AptvEngineImpl engine, final String serviceType, final String genre, final String secGenre, final AptvEngineListener.ResultListener listener){
		this.engine = engine;
		this.serviceType = serviceType;
		this.genre = genre;
		this.secGenre = secGenre;
		this.listener   = listener;
	}
}
