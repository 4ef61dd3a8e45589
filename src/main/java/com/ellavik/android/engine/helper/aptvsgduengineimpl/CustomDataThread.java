/*
 * Reads rows from the engine's store off the main thread. run decides whether entryName is a fixed
 * table or custom data, calls readCustomData with the columns and the optional filter, and posts
 * the rows or null to the listener on the main looper. engine.active is checked before starting
 * and again before each post, so an engine that goes inactive during the read gets no callback.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

import android.os.Handler;
import android.os.Looper;

import com.ellavik.android.engine.aidl.AptvEngineListener;

import java.util.HashMap;
import java.util.List;

/**
 * Worker that reads a table or custom entry with an optional filter column and value. It posts
 * null for no rows or an error.
 */
public class CustomDataThread extends Thread {
	/**
	 * Supplies the store and the active flag read before the work and before each post.
	 */
	public final AptvEngineImpl engine;
	public final String entryName;
	/**
	 * A raw list cast to List<String> when it is passed to the store, so its elements are taken to
	 * be strings.
	 */
	public final List columnNames;
	public final String filterColumn;
	public final String filterValue;
	public final AptvEngineListener.ResultListener listener;
	
	public void run() {
		if(!engine.active)
			return;
		try {
			boolean isCustom=false;
			// Same fixed-table list as queryEntries, plus SERVICE_REFERENCE. Any other name is
			// read as custom data.
			if(!entryName.equalsIgnoreCase("ACCESS") && !entryName.equalsIgnoreCase("APPLICATIONCONFIGTABLE") && !entryName.equalsIgnoreCase("CONTENT") && !entryName.equalsIgnoreCase("FAVOURITES") && !entryName.equalsIgnoreCase("PREVIEW_DATA") && !entryName.equalsIgnoreCase("PURCHASE_DATA") && !entryName.equalsIgnoreCase("PURCHASE_ITEM") && !entryName.equalsIgnoreCase("SCHEDULE") && !entryName.equalsIgnoreCase("SERVICE_REFERENCE") && !entryName.equalsIgnoreCase("SERVICES") && !entryName.equalsIgnoreCase("SUBSCRIPTION_DETAILS"))
				isCustom=true;	  
			// isCustom is true for any name outside the fixed list; names are compared ignoring
			// case.
			final List<HashMap<String, String>> list = engine.store.readCustomData(entryName,(List<String>) columnNames,filterColumn,filterValue,isCustom,false);
			// An empty list is reported as null, not as an empty list. A null list from the store
			// throws here and is also reported as null through the catch.
			if (list.isEmpty()) {
				// If the engine went inactive, this branch posts nothing and run ends silently.
				if (engine.active) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							listener.ResultSet(null);
						}
					});
					return;
				}
			} else if (engine.active) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						listener.ResultSet((List) list);
					}
				});
				return;
			}
		} catch (Exception e) {
			// Also reached when deciding isCustom fails; for example, a null entryName throws on
			// the first comparison and leads to a null result.
			if(engine.active)
			new Handler(Looper.getMainLooper()).post(new Runnable(){
				public void run(){
					listener.ResultSet(null);
				}
			});
			return;
		}
		
	}
	
	public CustomDataThread(final AptvEngineImpl engine, final String entryName, final List columnNames, final String filterColumn, final String filterValue, final AptvEngineListener.ResultListener listener){
		this.engine = engine;
		this.entryName = entryName;
		
    	this.columnNames    = columnNames;
		this.filterColumn = filterColumn;
		this.filterValue   = filterValue;
		
		this.listener   = listener;
	}
}
