/*
 * Runs distinctGenresQuery for one service type on a worker thread and turns each cursor row into
 * a map of four named columns. The list is delivered to the listener through a main-looper
 * Handler, and the active flag is checked at the start and before each post.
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
 * Worker for the distinct-genre lookup. It posts rows of COUNT, SERVICE_TYPE_ID, GENRE and
 * SEC_GENRE on the main looper, posts null for a null result or an error, and posts nothing once
 * engine.active is false.
 */
public class DistinctGenresThread extends Thread {
	public final AptvEngineImpl engine;
	/**
	 * Passed unchanged to distinctGenresQuery; what null selects depends on that query.
	 */
	public final String serviceTypeId;
	public final AptvEngineListener.ResultListener listener;
	
	public void run() {
		if(!engine.active)
			return;
		try {
			// engine.store is used without a null check, so the engine must create its store
			// before this thread starts.
			List<dataStore.CustomCursor> cc = engine.store.readData(engine.store.distinctGenresQuery(serviceTypeId));
			// Only a null cursor list is reported as null. An empty list posts an empty mapList.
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
			// Declared final so that the posted Runnable can capture it.
			final List<HashMap<String,String>> mapList = new ArrayList<HashMap<String,String>>();
			for(int i=0;i<cc.size();i++){
				HashMap<String,String> map = new HashMap<String,String>();
				// Indexes 0 to 3 must match the column order of distinctGenresQuery.
				map.put("COUNT",cc.get(i).values.get(0));
		        map.put("SERVICE_TYPE_ID", cc.get(i).values.get(1));
		        map.put("GENRE", cc.get(i).values.get(2));
		        map.put("SEC_GENRE", cc.get(i).values.get(3));
		        mapList.add(map);
			}	
			if(engine.active)
				new Handler(Looper.getMainLooper()).post(new Runnable(){
					public void run(){
						listener.ResultSet(mapList);
					}
				});
		} catch (Exception e) {
			// Reached for store failures and also for a row with fewer than four values; both post
			// null.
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
	
	public DistinctGenresThread(final AptvEngineImpl engine, final String serviceTypeId, final AptvEngineListener.ResultListener listener){
		this.engine = engine;
		this.serviceTypeId = serviceTypeId;
		this.listener   = listener;
	}
}
