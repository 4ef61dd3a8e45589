/*
 * Looks up services by the pdrIds string on a worker thread and posts the mapped rows to the
 * listener on the main looper. Unlike the other service workers it reads straight away, with no
 * subscribed-list preparation, and keeps five keys per row. The callback is skipped whenever
 * engine.active is false at posting time.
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
 * Worker for services matched by servicesByPdrIdQuery. Each map holds only SERVICE_NAME,
 * SERVICE_TYPE_ID, SERVICE_ID_NAME, FLAG1 and PDR_ID2.
 */
public class ServicesByPdrIdThread extends Thread {
	public final AptvEngineImpl engine;
	/**
	 * Passed whole to servicesByPdrIdQuery; this class neither splits nor checks it.
	 */
	public final String pdrIds;
	public final AptvEngineListener.ResultListener listener;
	
	public void run() {
		if(!engine.active)
			return;
		try {
			List<dataStore.CustomCursor> cc = engine.store.readData(engine.store.servicesByPdrIdQuery(pdrIds));
			// A null read posts null, while an empty read goes on and posts an empty list.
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
		        String stype=cc.get(i).values.get(1);
		        map.put("SERVICE_ID_NAME", cc.get(i).values.get(2));
		        // Type "4" forces FLAG1 to "1". Indexes 8 and 16 are read directly, so a row with
		        // fewer than 17 columns throws and null is posted.
		        if(stype!=null && stype.equalsIgnoreCase("4"))
		        	map.put("FLAG1", "1");
				else
					map.put("FLAG1", cc.get(i).values.get(8));
		        // PDR_ID2 is index 16 here but 17 in ServicesThread; each index belongs to its own
		        // query's select list.
		        map.put("PDR_ID2", cc.get(i).values.get(16));
		        mapList.add(map);
			}	
			if(engine.active)
				new Handler(Looper.getMainLooper()).post(new Runnable(){
					public void run(){
						listener.ResultSet(mapList);
					}
				});
		} catch (Exception e) {
			// An exception in the read or the mapping is printed and reported as null when the
			// engine is still active.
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
	
	public ServicesByPdrIdThread(final AptvEngineImpl engine, final String pdrIds, final AptvEngineListener.ResultListener listener){
		this.engine = engine;
		this.pdrIds = pdrIds;
		this.listener   = listener;
	}
}
