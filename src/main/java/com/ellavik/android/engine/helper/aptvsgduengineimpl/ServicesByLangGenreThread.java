/*
 * Runs a filtered service query on its own thread and returns the rows on the main thread. run
 * checks engine.active, prepares the subscribed list, reads distinctServiceByLangGenreQuery and
 * turns each row into a map keyed by column name. Every callback is posted through a Handler on
 * the main looper, and only while engine.active is still true, so a stopped engine gets none. An
 * empty result gives an empty list, not null.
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
 * Worker for services filtered by service type, genre and language. It refreshes the subscribed
 * list first, then maps columns 0 to 15 only, so these maps carry no LANGAUGE, PDR_ID2 or
 * VALIDFROM keys. A null result or an error posts null.
 */
public class ServicesByLangGenreThread extends Thread {
	/**
	 * The worker reads engine.store for the query and checks engine.active before starting and
	 * again before each post.
	 */
	public final AptvEngineImpl engine;
	public final String serviceType;
	public final String genre;
	public final String language;
	public final AptvEngineListener.ResultListener listener;
	
	public void run() {
		if(!engine.active)
			return;
		try {
			engine.store.prepareSubscribedServiceList();
			List<dataStore.CustomCursor> cc = engine.store.readData(engine.store.distinctServiceByLangGenreQuery(serviceType, genre,language));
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
			for(int i=0;i<cc.size();i++){
				HashMap<String,String> map = new HashMap<String,String>();
				map.put("SERVICE_NAME", cc.get(i).values.get(0));
		        map.put("SERVICE_TYPE_ID", cc.get(i).values.get(1));
		        // Kept for the FLAG1 rule below: "4" gives FLAG1 "1" whatever column 8 holds,
		        // while "04" falls through to column 8.
		        String STYPEID=cc.get(i).values.get(1);
		        map.put("SERVICE_ID_NAME", cc.get(i).values.get(2));
		        map.put("GENRE", cc.get(i).values.get(3));
		        map.put("SEC_GENRE", cc.get(i).values.get(4));
		        map.put("PICTUREURI", cc.get(i).values.get(5));
		        map.put("EMERGENCY", cc.get(i).values.get(6));
		        map.put("RECORDABLE", cc.get(i).values.get(7));
		        // Type "4" forces FLAG1 to "1".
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
		        mapList.add(map);
			}	
			// Checked again after the read: if the engine stopped while the query ran, the mapped
			// rows are dropped and nothing is posted.
			if(engine.active)
				new Handler(Looper.getMainLooper()).post(new Runnable(){
					public void run(){
						listener.ResultSet(mapList);
					}
				});
		} catch (Exception e) {
			// Errors from the store calls or from the mapping also end with null.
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
	 * Only stores the arguments; the query runs when the thread runs.
	 */
	public ServicesByLangGenreThread(final AptvEngineImpl engine, final String serviceType, final String genre, final String language, final AptvEngineListener.ResultListener listener){
		this.engine = engine;
		this.serviceType = serviceType;
		this.genre    = genre;
		this.language = language;

		this.listener   = listener;
	}
}
