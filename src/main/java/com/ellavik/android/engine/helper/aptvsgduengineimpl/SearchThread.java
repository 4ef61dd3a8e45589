/*
 * Runs a search on a worker thread. run refreshes the subscribed list, strips every space from the
 * query, reads the searchQuery rows and maps each one to twenty named columns. Results are posted
 * on the main looper only while the engine is active and its searchTerm still matches this query.
 * Errors post null whenever the engine is active.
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
 * Search worker. It refreshes the subscribed list, runs searchQuery(query) and maps 20 columns per
 * row, including SERVICE_ID and GLOBAL_SERVICE_ID, which the other service lists do not carry.
 */
public class SearchThread extends Thread {
	public final AptvEngineImpl engine;
	/**
	 * A null query makes replace throw, and the catch turns that into a null result.
	 */
	public final String query;
	public final AptvEngineListener.ResultListener listener;
	
	public void run() {
		if(!engine.active)
			return;
		try {
			engine.store.prepareSubscribedServiceList();
			// Spaces are removed before the query runs, so "news 24" searches "news24". The
			// freshness check below compares the unstripped query.
			List<dataStore.CustomCursor> cc = engine.store.readData(engine.store.searchQuery(query.replace(" ", "")));
			// A null cursor posts null even when searchTerm has since changed, unlike the success
			// path.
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
				String stypeid=cc.get(i).values.get(1);
				map.put("SERVICE_ID_NAME", cc.get(i).values.get(2));
				map.put("GENRE", cc.get(i).values.get(3));
				map.put("SEC_GENRE", cc.get(i).values.get(4));
				map.put("PICTUREURI", cc.get(i).values.get(5));
				map.put("EMERGENCY", cc.get(i).values.get(6));
				map.put("RECORDABLE",cc.get(i).values.get(7));
				// The same type-4 override of FLAG1 as in the ordered service list.
				if(stypeid!=null && stypeid.equalsIgnoreCase("4"))
		        	map.put("FLAG1", "1");
				else
					map.put("FLAG1", cc.get(i).values.get(8));
				map.put("FLAG2", cc.get(i).values.get(9));
				map.put("PRICECATEGORY_VALUE", cc.get(i).values.get(10));
				map.put("COUNT", cc.get(i).values.get(11));
				map.put("DESCRIPTION", cc.get(i).values.get(12));
				map.put("NOWPLAYING", cc.get(i).values.get(13));
				map.put("NEWARRIVALS", cc.get(i).values.get(14));
				// From index 15 on, the column order differs from the ordered service list, so
				// these indexes must follow searchQuery's own columns.
				map.put("SERVICE_TYPE_NAME", cc.get(i).values.get(15));
				map.put("EPGENABLED", cc.get(i).values.get(16));
				map.put("SERVICE_ID", cc.get(i).values.get(17));
				map.put("LANGAUGE", cc.get(i).values.get(18));
				map.put("GLOBAL_SERVICE_ID", cc.get(i).values.get(19));

		        mapList.add(map);
			}	
			// Results are posted only if engine.searchTerm still equals this query, ignoring case.
			// A newer search therefore drops stale results with no callback, while errors post
			// null whatever the term.
			if(engine.active && engine.searchTerm.equalsIgnoreCase(query))
			new Handler(Looper.getMainLooper()).post(new Runnable(){
				public void run(){
					listener.ResultSet(mapList);
				}
			});
		} catch (Exception e) {
			// Also reached when engine.searchTerm is null, so a search with no current term gets a
			// null result.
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
	
	public SearchThread(final AptvEngineImpl engine, final String query, final AptvEngineListener.ResultListener listener){
		this.engine = engine;
		this.query = query;
		this.listener   = listener;
	}
}
