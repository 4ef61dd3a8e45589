/*
 * Same shape as the genre worker, but it reads distinctLanguageQuery and keeps only the first
 * column of each row. The list is posted on the main looper if the engine is still active. An
 * empty cursor list posts an empty list rather than null.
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
 * Worker for the distinct-language lookup. It posts one map per row holding the single key
 * "LANGAUGE", and consumers must use that exact spelling. A null result or an error posts null.
 */
public class DistinctLanguagesThread extends Thread {
	public final AptvEngineImpl engine;
	/**
	 * Forwarded unchanged to distinctLanguageQuery.
	 */
	public final String serviceTypeId;
	public final AptvEngineListener.ResultListener listener;
	
	public void run() {
		if(!engine.active)
			return;
		try {
			// engine.store must already exist; it is used here without a null check.
			List<dataStore.CustomCursor> cc = engine.store.readData(engine.store.distinctLanguageQuery(serviceTypeId));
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
				// Only index 0 is read and any further columns are ignored, so the query's first
				// column must be the language.
				map.put("LANGAUGE",cc.get(i).values.get(0));
		        mapList.add(map);
			}	
			if(engine.active)
				new Handler(Looper.getMainLooper()).post(new Runnable(){
					public void run(){
						listener.ResultSet(mapList);
					}
				});
		} catch (Exception e) {
			// Store failures and a row with an empty values list both land here and post null.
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
	
	public DistinctLanguagesThread(final AptvEngineImpl engine, final String serviceTypeId, final AptvEngineListener.ResultListener listener){
		this.engine = engine;
		this.serviceTypeId = serviceTypeId;
		this.listener = listener;
	}
}
