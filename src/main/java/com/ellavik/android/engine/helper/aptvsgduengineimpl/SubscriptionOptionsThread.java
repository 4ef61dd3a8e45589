/*
 * Reads the subscription options for one purchase item and data key on a worker thread and passes
 * the rows, as maps keyed by column name, to the listener on the main looper. A null read and any
 * exception both give the listener null, an empty read gives an empty list, and nothing is posted
 * once engine.active is false.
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
 * Worker for the subscription options of a purchase item and data key. It maps 14 columns per row
 * and posts null for a null result or an error. Unlike the service workers, it does not refresh
 * the subscribed list.
 */
public class SubscriptionOptionsThread extends Thread {
	public final AptvEngineImpl engine;
	public final String purchaseItem;
	/**
	 * Passed to showSubscriptionOptionsQuery together with purchaseItem; neither is checked here.
	 */
	public final String dataKey;
	public final AptvEngineListener.ResultListener listener;
	
	public void run() {
		if(!engine.active)
			return;
		try {
			// engine.store must already exist; it is used here without a null check.
			List<dataStore.CustomCursor> cc = engine.store.readData(engine.store.showSubscriptionOptionsQuery(purchaseItem, dataKey));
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
				// Indexes 0 to 13 follow the select list of showSubscriptionOptionsQuery, so a
				// reordered query needs these indexes changed with it.
				map.put("PURCHASEITEM_ID_NAME", cc.get(i).values.get(0));
				map.put("PURCHASEITEM_NAME", cc.get(i).values.get(1));
		        map.put("PURCHASEDATA_ID_NAME", cc.get(i).values.get(2));
		        map.put("DESCRIPTION", cc.get(i).values.get(3));
		        map.put("SUBSCRIPTION_TYPE", cc.get(i).values.get(4));
		        map.put("CURRENCY", cc.get(i).values.get(5));
		        map.put("MONETARY_PRICE", cc.get(i).values.get(6));
		        map.put("SUBSCRIPTION_PERIOD", cc.get(i).values.get(7));
		        map.put("TOU_TERMSOFUSETEXT", cc.get(i).values.get(8));
		        map.put("PCOPERATOR", cc.get(i).values.get(9));
		        map.put("PCINAPP", cc.get(i).values.get(10));
		        map.put("PCTHIRDPARTY", cc.get(i).values.get(11));
		        map.put("PCTHIRDPARTYDESC", cc.get(i).values.get(12));
				// This key was already set from index 3, so index 13 overwrites it. Only the later
				// column reaches the listener as DESCRIPTION.
				map.put("DESCRIPTION", cc.get(i).values.get(13));
		        mapList.add(map);
			}	
			// Checked once more after mapping, so rows read for an engine that has since stopped
			// are dropped.
			if(engine.active)
				new Handler(Looper.getMainLooper()).post(new Runnable(){
					public void run(){
						listener.ResultSet(mapList);
					}
				});
		} catch (Exception e) {
			// The stack trace is printed, and the listener still hears back, with null, if the
			// engine is active.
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
	 * Stores the arguments; run does the work when the thread executes it.
	 */
	public SubscriptionOptionsThread(final AptvEngineImpl engine, final String purchaseItem, final String dataKey, final AptvEngineListener.ResultListener listener){
		this.engine = engine;
		this.purchaseItem = purchaseItem;
		this.dataKey          = dataKey;
		this.listener   = listener;
	}
}
