/*
 * Gives the AptvEngine interface its behaviour on top of one dataStore that is created on first
 * use and shared by every method. Synchronous reads and writes run on the caller's thread. The
 * async methods and getFavourites start a new Thread, do the store work there, and post the
 * listener callback to the main looper through a Handler, so listeners run on the UI thread. The
 * sessionData singleton's sessionMap entries "favouritelist" and "subscribedServices" are updated
 * alongside the FAVOURITES and SUBSCRIPTION_DETAILS tables. Notification methods save the
 * notification, schedule its alarm, and fetch its image on a worker thread.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ellavik.android.engine.aidl.AptvEngine;
import com.ellavik.android.engine.aidl.AptvEngineListener;
import com.ellavik.android.engine.data.bo.AptvNotifications;
import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.bo.ServiceReferenceDetails;
import com.ellavik.android.engine.data.dbstore.dataStore;
import com.ellavik.android.engine.data.result.AptvLazyLoadingData;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvlazyloadingimpl.AptvLazyLoadingImpl;
import com.ellavik.android.engine.utils.AptvEngineUtils;
import com.ellavik.android.engine.utils.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class AptvEngineImpl implements AptvEngine{
	/**
	 * Set once by the constructor; it is passed to each dataStore this class creates and to the
	 * alarm and image helpers.
	 */
	public Context context=null;
	/**
	 * Created on first use by whichever method runs first (the `store==null` checks), then reused
	 * by every later call and by the worker threads.
	 */
	public dataStore store=null;
	/**
     * Class constructor
     * @param context Application context
     */
	public AptvEngineImpl(Context context)
	{
		this.context=context;
	}
	
	/**
	 * Each async method sets this to true before starting its worker, and nothing in this class
	 * sets it to false. Workers check it before doing store work and again before posting a
	 * result, so if it is set to false from outside, pending work and callbacks are dropped.
	 */
	public boolean active=false;
	public String searchTerm="";
	
	// doubles single quotes so a value cannot end the SQL string literal
	private static String escapeSqlValue(String value) {
		return value==null ? null : value.replace("'", "''");
	}
	
	/**
	 * Reads the matching rows on a worker thread and hands the whole list to onDetailsReceived on
	 * the main thread; if the read throws, the listener gets null instead. A null listener returns
	 * before any thread starts.
	 */
	@Override
	public void getDetailsAsync(final String EntryName,
			final List<String> columnNames,final String columnfield,final String columnValue,
			final AptvEngineListener.DetailsListener listener) {
		if(listener==null)
			return;
		active=true;
		if(store==null)
			store = new dataStore(context);
			new Thread(){
				public void run(){
					try{
						if(!active)
							return;
						// List is final so the posted Runnable can capture it.
						final List<BaseFragment> list=store.readEntries(EntryName,columnNames,columnfield,columnValue);
						if(active)
							new Handler(Looper.getMainLooper()).post(new Runnable(){
								public void run(){
									listener.onDetailsReceived(list);
								}
							});
					}catch(Exception e){
						if(active)
							new Handler(Looper.getMainLooper()).post(new Runnable(){
								public void run(){
									listener.onDetailsReceived(null);
								}
							});
					}
				}
			}.start();
	}
	/**
	 * Runs the same read as getDetailsAsync on the caller's thread and returns only the first
	 * fragment. An empty list gives null, and any exception is printed and also gives null.
	 */
	@Override
	public BaseFragment getDetail(String EntryName,
			String columnField,String columnValue, List<String> columnNames) {
		if(store==null)
			store = new dataStore(context);
		List<BaseFragment> list = null;
		try {
			list = store.readEntries(EntryName,columnNames,columnField,columnValue);
			// A null list from readEntries throws here inside the try, so it also ends as a null
			// return.
			if(list.size()==0)
				return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return list.get(0);
	}
	/**
	 * Returns readEntries' list unchanged, including an empty list; only an exception turns into
	 * null.
	 */
	@Override
	public List<BaseFragment> getDetails(String EntryName,
			String columnField,String columnValue, List<String> columnNames) {
		if(store==null)
			store = new dataStore(context);
		List<BaseFragment> list = null;
		try {
			list = store.readEntries(EntryName,columnNames,columnField,columnValue);
		} catch (Exception e) {
			return null;
		}
		return list;
	}
	/**
	 * Returns true only when the favourite query finds at least one row for serviceId. A null id,
	 * a null or empty result, or any exception gives false.
	 */
	@Override
	public boolean isFavourite(String serviceId){
		if(serviceId==null)
			return false;
		try{
			if(store==null)
				store = new dataStore(context);
			List<dataStore.CustomCursor> cc = store.readData(store.isFavouriteQuery(serviceId));
			if(cc==null || cc.size()<=0)
				return false;
		}catch(Exception e){
			e.printStackTrace();
			
			return false;
		}
		return true;
	}
	/**
	 * Marks the service with "0" in the session favourite map first, then deletes its FAVOURITES
	 * row, so the session map keeps the key with a removed marker rather than dropping it.
	 */
	@Override
	public void removeFavourite(String serviceId){
		if(serviceId==null)
			return;
		try{
			// The cast assumes the session entry, if present, is a HashMap<String,String>; any
			// other type throws and is caught below.
			HashMap<String,String> favmap=(HashMap<String, String>)sessionData.getInstance().sessionMap.get("favouritelist");
			if(favmap==null)
				favmap = new HashMap<String, String>();
        	favmap.put(serviceId, "0");
        	sessionData.getInstance().sessionMap.put("favouritelist", favmap);
        	
        	if(store==null)
				store = new dataStore(context);
			// The DELETE statement built by deleteQuery is run through readData.
			List<dataStore.CustomCursor> cc = store.readData(store.deleteQuery("FAVOURITES","SERVICE_ID", serviceId));
			if(cc!=null && sessionData.getInstance().debugEnabled){
				
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Single-result form of getDetailsAsync: a null or empty list and any exception both give
	 * onDetailReceived(null), otherwise the first fragment is passed on.
	 */
	@Override
	public void getDetailAsync(final String EntryName,final String columnField, final String columnValue, final List<String> columnNames,final AptvEngineListener.DetailListener listener) {
		if(listener==null)
			return;
		active=true;
		if(store==null)
			store = new dataStore(context);
			new Thread(){
				public void run(){
					try{
						if(!active)
							return;
						final List<BaseFragment> list=store.readEntries(EntryName,columnNames,columnField,columnValue);
						// Returning after posting null stops list.get(0) below from running on an
						// empty list.
						if(list==null || list.size()==0){
							if(active)
								new Handler(Looper.getMainLooper()).post(new Runnable(){
									public void run(){
										listener.onDetailReceived(null);
									}
								});
							return;
						}
						if(active)
							new Handler(Looper.getMainLooper()).post(new Runnable(){
								public void run(){
									listener.onDetailReceived(list.get(0));
								}
							});
					}catch(Exception e){
						if(active)
							new Handler(Looper.getMainLooper()).post(new Runnable(){
								public void run(){
									listener.onDetailReceived(null);
								}
							});
					}
				}
			}.start();
	}

	/**
	 * Turns each row of the service query into a map keyed by column name, reading values by
	 * position 0 to 16, so the map keys depend on serviceByNameQuery selecting columns in exactly
	 * this order.
	 */
	@Override
	public List<HashMap<String, String>> getService(String serviceID) {
		if(serviceID==null)
			return null;
		if(store==null)
			store = new dataStore(context);
		try {
			List<dataStore.CustomCursor> cc = store.readData(store.serviceByNameQuery(serviceID));
			if(cc==null)
				return null;
			List<HashMap<String,String>> mapList = new ArrayList<HashMap<String,String>>();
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
		        // A service type of "4" always gets FLAG1 "1": a row with values[1]="4" and
		        // values[8]="0" is stored with FLAG1 "1", while values[1]="2" keeps values[8].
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
		        map.put("VALIDFROM", cc.get(i).values.get(16));
		        mapList.add(map);
			}	
			return mapList;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Lists the services of a pack, each tagged with whether the pack itself is subscribed.
	 */
	@Override
	public List<HashMap<String, String>> getPackDetails(String packName) {
		if(packName==null)
			return null;
		if(store==null)
			store = new dataStore(context);
		try {
			List<String> pselectedColumns = new ArrayList<String>();
			pselectedColumns.add("PITEM_REF_NAME");
			// Any SUBSCRIPTION_DETAILS row whose PITEM_REF_NAME equals packName makes packsub "1".
			// The same value is then copied into every returned row.
			List<HashMap<String,String>> list = store.readCustomData("SUBSCRIPTION_DETAILS",pselectedColumns,"PITEM_REF_NAME",packName,false,false);
			String packsub="0";
			if(list!=null && list.size()!=0)
				packsub="1";
			// Positions 0 to 3 of each row must be the service reference id, name, type id and
			// type name, in that order, to match the keys below.
			List<dataStore.CustomCursor> cc = store.readData(store.packDetailsQuery(packName));
			if(cc==null)
				return null;
			List<HashMap<String,String>> mapList = new ArrayList<HashMap<String,String>>();
			for(int i=0;i<cc.size();i++){
				HashMap<String,String> map = new HashMap<String,String>();
				map.put("PACKSUBSCRIBED", packsub);
				map.put("SERVICE_REF_ID_NAME", cc.get(i).values.get(0));
		        map.put("SERVICE_NAME", cc.get(i).values.get(1));
		        map.put("SERVICE_TYPE_ID", cc.get(i).values.get(2));
		        map.put("SERVICE_TYPE_NAME", cc.get(i).values.get(3));
		        mapList.add(map);
			}	
			return mapList;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public List<HashMap<String, String>> queryEntries(String EntryName,
			String columnValue, String columnField, List<String> columnNames) {
		if(store==null)
			store = new dataStore(context);
		List<HashMap<String,String>> list = null;
		try {
			boolean isCustom=false;
			// Names are compared ignoring case. This list has no SERVICE_REFERENCE, so that table
			// is read as custom here, while CustomDataThread treats it as a fixed table. A null
			// EntryName throws, and null is returned.
			if(!EntryName.equalsIgnoreCase("ACCESS") && !EntryName.equalsIgnoreCase("APPLICATIONCONFIGTABLE") && !EntryName.equalsIgnoreCase("CONTENT") && !EntryName.equalsIgnoreCase("FAVOURITES") && !EntryName.equalsIgnoreCase("PREVIEW_DATA") && !EntryName.equalsIgnoreCase("PURCHASE_DATA") && !EntryName.equalsIgnoreCase("PURCHASE_ITEM") && !EntryName.equalsIgnoreCase("SCHEDULE") && !EntryName.equalsIgnoreCase("SERVICES") && !EntryName.equalsIgnoreCase("SUBSCRIPTION_DETAILS"))
				isCustom=true;	  
			list = store.readCustomData(EntryName,columnNames,columnField,columnValue,isCustom,false);
		} catch (Exception e) {
			return null;
		}
		return list;	
	}

	/**
	 * Only calls prepareSubscribedServiceList and then prepareFreeServiceList on the store,
	 * creating the store first if needed.
	 */
	@Override
	public void clearStore() {
		if(store==null)
			store = new dataStore(context);
		store.prepareSubscribedServiceList();
		store.prepareFreeServiceList();
	}
	/**
	 * Records the favourite in the session map with "1" before touching the table. An id that
	 * already has a FAVOURITES row is not inserted again, so repeated calls leave one row.
	 */
	@Override
	public void addFavourite(String serviceId){
		if(serviceId==null)
			return;
		try{
			HashMap<String,String> favmap=(HashMap<String, String>)sessionData.getInstance().sessionMap.get("favouritelist");
			if(favmap==null)
				favmap = new HashMap<String, String>();
        	favmap.put(serviceId, "1");
        	sessionData.getInstance().sessionMap.put("favouritelist", favmap);
        	
        	if(store==null)
				store = new dataStore(context);
			List<dataStore.CustomCursor> cc = store.readData(store.isFavouriteQuery(serviceId));
			if(cc!=null && cc.size()>0){
				return ;
			}
			// SERVICE_ID_NAME is the absolute value of the id's String hashCode: a hash of -1234
			// is stored as 1234.
			int serviceIdName = serviceId.hashCode();
			if(serviceIdName<0)
				serviceIdName=serviceIdName*-1;
    		ContentValues values = new ContentValues();
    		values.put("SERVICE_ID", serviceId);
    		values.put("SERVICE_ID_NAME", serviceIdName);
			store.insertData("FAVOURITES",values);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Builds the favourite list on a worker thread. The store's subscribed-service and favourite
	 * lists are prepared first, then one query reads every service that has a FAVOURITES row.
	 */
	@Override
	public void getFavourites(final AptvEngineListener.ResultListener listener) {
		if(listener==null)
			return;
		active=true;
		if(store==null)
			store = new dataStore(context);
			new Thread(){
				public void run(){
					if(!active)
						return;
					try {
						store.prepareSubscribedServiceList();
						store.prepareFavouriteList();
						// Inner joins keep only services whose SERVICE_ID_NAME appears as a
						// FAVOURITES SERVICE_ID. The left outer join keeps services with no
						// preview row, which leaves PICTUREURI empty. DISTINCT collapses duplicate
						// favourite rows.
						List<dataStore.CustomCursor> cc = store.readData("SELECT DISTINCT services.SERVICE_ID_NAME,services.SERVICE_NAME,services.SERVICE_TYPE_ID, preview_data.PICTUREURI,services.EMERGENCY,services.RECORDABLE,services.FLAG1,services.FLAG2, services.PRICECATEGORY_VALUE, services.GENRE,services.SEC_GENRE,services.EPGENABLED,services.SERVICE_TYPE_NAME,services.VALIDFROM FROM SERVICES services LEFT OUTER JOIN preview_data ON services.PDR_ID1 = preview_data.PDR_ID_NAME INNER JOIN FAVOURITES f ON f.SERVICE_ID = services.SERVICE_ID_NAME");
						if(cc==null){
							// Unlike the other branches, this checks active only after a null
							// result and before posting null.
							if(!active)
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
							// Indexes 0 to 13 follow the SELECT list above, so reordering the
							// query's columns means reordering these puts.
							map.put("SERVICE_ID_NAME",cc.get(i).values.get(0));
					        map.put("SERVICE_NAME", cc.get(i).values.get(1));
					        String STYPEID=cc.get(i).values.get(2);
					        map.put("SERVICE_TYPE_ID", cc.get(i).values.get(2));
					        map.put("PICTUREURI", cc.get(i).values.get(3));
					        map.put("EMERGENCY", cc.get(i).values.get(4));
					        map.put("RECORDABLE", cc.get(i).values.get(5));
					        // Same rule as in getService: type "4" forces FLAG1 to "1".
					        if(STYPEID!=null && STYPEID.equalsIgnoreCase("4"))
					        	map.put("FLAG1", "1");
							else
								map.put("FLAG1", cc.get(i).values.get(6));
					        map.put("FLAG2", cc.get(i).values.get(7));
					        map.put("PRICECATEGORY_VALUE", cc.get(i).values.get(8));
					        map.put("GENRE", cc.get(i).values.get(9));
					        map.put("SEC_GENRE", cc.get(i).values.get(10));
					        map.put("EPGENABLED", cc.get(i).values.get(11));
					        map.put("SERVICE_TYPE_NAME", cc.get(i).values.get(12));
					        map.put("VALIDFROM", cc.get(i).values.get(13));
					        mapList.add(map);
						}	
						if(active)
							new Handler(Looper.getMainLooper()).post(new Runnable(){
								public void run(){
									listener.ResultSet(mapList);
								}
							});
					} catch (Exception e) {
						e.printStackTrace();
						if(active)
							new Handler(Looper.getMainLooper()).post(new Runnable(){
								public void run(){
									listener.ResultSet(null);
								}
							});
						return;
					}
					
					
				}
		}.start();
			
	}

	/**
	 * Deletes the store's data that has expired relative to the given time on a worker thread. The
	 * listener gets onStoreCompleted both on success and after an exception, so it cannot tell the
	 * two apart.
	 */
	@Override
	public void removeExpiredAsync(final long time, final AptvEngineListener.StoreListener listener) {
		if(listener==null)
			return;
		active=true;
		if(store==null)
			store = new dataStore(context);
			new Thread(){
				public void run(){
					try {
						if(!active)
							return;
						store.deleteExpiredData(time);
						// Checked again after the delete so a result is not posted once active has
						// been cleared during the work.
						if(!active)
							return;
						new Handler(Looper.getMainLooper()).post(new Runnable(){
							public void run(){
								listener.onStoreCompleted();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						if(active)
						new Handler(Looper.getMainLooper()).post(new Runnable(){
							public void run(){
								listener.onStoreCompleted();
							}
						});
					}
				}
		}.start();
			
	}

	/**
	 * Saves every fragment in one store call on a worker thread. As in removeExpiredAsync, failure
	 * and success both end in onStoreCompleted.
	 */
	@Override
	public void saveFragmentsAsync(final List<BaseFragment> keyValuePairsList,
			final AptvEngineListener.StoreListener listener) {
		if(listener==null)
			return;
		active=true;
		if(store==null)
			store = new dataStore(context);
			new Thread(){
				public void run(){
					try {
						if(!active)
							return;
						store.saveFragments(keyValuePairsList);
						if(!active)
							return;
						new Handler(Looper.getMainLooper()).post(new Runnable(){
							public void run(){
								listener.onStoreCompleted();
							}
						});
					} catch (Exception e) {
						if(active)
						new Handler(Looper.getMainLooper()).post(new Runnable(){
							public void run(){
								listener.onStoreCompleted();
							}
						});
					}
				}
		}.start();
	}

	/**
	 * Copies the map into ContentValues and saves it under EntryName on a worker thread. An empty
	 * map saves nothing; it only logs a warning when debug is enabled, and the listener is still
	 * told the store completed.
	 */
	@Override
	public void saveDataAsync(final String EntryName,
			final HashMap<String,String> keyValuePairs, final AptvEngineListener.StoreListener listener) {
		if(listener==null)
			return;
		active=true;
		if(store==null)
			store = new dataStore(context);
			new Thread(){
				public void run(){
					try {
						if(!active)
							return;
						ContentValues values = new ContentValues();
						// A null map throws here and is caught by the outer handler, which still
						// calls onStoreCompleted.
						if(!keyValuePairs.isEmpty()){
							try{
								// A failure while copying is swallowed, and whatever pairs were
								// already copied are still saved.
								for(String k : keyValuePairs.keySet()){
									values.put(k, keyValuePairs.get(k));
								}
							}catch(Exception e){
							}
						}
		            			
						if(!active)
							return;
						if(values.size()!=0)
							store.saveData(EntryName, values);
						else {
							if(sessionData.getInstance().debugEnabled)
								Log.w("AptvEngineImpl","no Data to save for the entryName "+EntryName+" for columnvalue "+String.valueOf(keyValuePairs));
						}
						values.clear();
						if(active)
							new Handler(Looper.getMainLooper()).post(new Runnable(){
								public void run(){
									listener.onStoreCompleted();
								}
							});
					} catch (Exception e) {
						if(active)
							new Handler(Looper.getMainLooper()).post(new Runnable(){
								public void run(){
									listener.onStoreCompleted();
								}
							});
					}
				}
		}.start();
	}
	
	/**
	 * Synchronous save. SUBSCRIPTION_DETAILS rows get their own path that replaces duplicate rows
	 * and updates the session "subscribedServices" map; every other entry goes straight to
	 * store.saveData. Every exception is caught, so the caller gets no sign of failure.
	 */
	@Override
	public void saveData(String EntryName,
			HashMap<String,String> keyValuePairs) {
		if(store==null)
			store = new dataStore(context);
		try {
			ContentValues values = new ContentValues();
			if(!keyValuePairs.isEmpty())
				try{
				for(String k : keyValuePairs.keySet()){
					values.put(k, keyValuePairs.get(k));
				}
				}catch(Exception e){
					if(sessionData.getInstance().debugEnabled){
						String message = "Problem while Saving CustomData "+e.getMessage();
					}
				}
			if(values.size()!=0){
				if(EntryName.equalsIgnoreCase("SUBSCRIPTION_DETAILS")){
					String PITEMREF=keyValuePairs.get("PITEM_REF_NAME");
					String STIME=keyValuePairs.get("START_TIME");
					String ETIME=keyValuePairs.get("END_TIME");
					// Counts existing rows with the same PITEM_REF_NAME and PDATA_REF_NAME; a
					// count above zero selects the replace path below.
					int count = store.countSubscriptionDetails(EntryName,keyValuePairs.get("PITEM_REF_NAME"),keyValuePairs.get("PDATA_REF_NAME"));
					try{
					List<String> selectedColumns = new ArrayList<String>();
					selectedColumns.add("SERVICE_REF_ID_NAME");
					// Looks up every service reference that belongs to this purchase item; the
					// cast below assumes these fragments are ServiceReferenceDetails.
					List<BaseFragment> list = getDetails("SERVICE_REFERENCE", "SPURCHASEITEM_ID_NAME", PITEMREF,selectedColumns);
					HashMap<String,String> favmap=(HashMap<String, String>)sessionData.getInstance().sessionMap.get("subscribedServices");
					if(favmap==null)
						favmap = new HashMap<String, String>();
					if(list!=null){
						for(int j=0;j<list.size();j++){
							ServiceReferenceDetails sd = ((ServiceReferenceDetails)(list.get(j)));
							if(sessionData.getInstance().debugEnabled){
								String message = "Mapping "+PITEMREF+" for the service "+sd.serviceRefId;
							}
							// A service is mapped to the purchase item only when START_TIME has
							// more than three characters. A START_TIME of "1", or none at all,
							// leaves the map unchanged for that service.
							if(STIME!=null && STIME.length()>3){
								favmap.put(sd.serviceRefId, PITEMREF);
							}else{
								if(sessionData.getInstance().debugEnabled){
									String message = "Mapping "+PITEMREF+" for the service "+sd.serviceRefId+" is free trail";
								}
							}
						}
					}
					sessionData.getInstance().sessionMap.put("subscribedServices", favmap);
					}catch (Exception e) {
						e.printStackTrace();
					}
					if(count>0){
						// Removes the old row before inserting the new one, so the pair stays
						// unique. escapeSqlValue doubles quotes, so a value of a'b is written as
						// 'a''b' in the statement.
						store.readData("DELETE FROM SUBSCRIPTION_DETAILS WHERE PITEM_REF_NAME='"+escapeSqlValue(keyValuePairs.get("PITEM_REF_NAME"))+"' AND PDATA_REF_NAME='"+escapeSqlValue(keyValuePairs.get("PDATA_REF_NAME"))+"'");
						try{
						HashMap<String,String> favmap=(HashMap<String, String>)sessionData.getInstance().sessionMap.get("subscribedServices");
						if(favmap!=null){
							Set<String> keys=favmap.keySet();
							// Setting an existing key's value to null is not a structural change
							// to a HashMap, so doing it while iterating keySet does not throw
							// ConcurrentModificationException. The keys stay in the map with null
							// values.
							for(String key:keys){
								if(PITEMREF.equalsIgnoreCase(favmap.get(key))){
									if(sessionData.getInstance().debugEnabled){
										String message = "removing service "+key+" which is mapped with "+PITEMREF;
									}
									favmap.put(key, null);
								}
							}
						}
						sessionData.getInstance().sessionMap.put("subscribedServices", favmap);
						}catch (Exception e) {
							e.printStackTrace();
						}
						// Inserted only after the old mappings are cleared, so the remapping that
						// follows reflects the new row's START_TIME.
						store.insertData(EntryName,values);
						try{
						List<String> selectedColumns = new ArrayList<String>();
						selectedColumns.add("SERVICE_REF_ID_NAME");
						List<BaseFragment> list = getDetails("SERVICE_REFERENCE", "SPURCHASEITEM_ID_NAME", PITEMREF,selectedColumns);
						HashMap<String,String> favmap=(HashMap<String, String>)sessionData.getInstance().sessionMap.get("subscribedServices");
						if(favmap==null)
							favmap = new HashMap<String, String>();
						if(list!=null){
							for(int j=0;j<list.size();j++){
								ServiceReferenceDetails sd = ((ServiceReferenceDetails)(list.get(j)));
								if(sessionData.getInstance().debugEnabled){
									String message = "Mapping "+PITEMREF+" for the service "+sd.serviceRefId;
								}
								if(STIME!=null && STIME.length()>3){
									favmap.put(sd.serviceRefId, PITEMREF);
								}else{
									if(sessionData.getInstance().debugEnabled){
										String message = "Mapping "+PITEMREF+" for the service "+sd.serviceRefId+" is free trail";
									}
								}
							}
						}
						sessionData.getInstance().sessionMap.put("subscribedServices", favmap);
						}catch (Exception e) {
							e.printStackTrace();
						}
					}else
						store.insertData(EntryName,values);
				}else
					store.saveData(EntryName, values);
			}
			values.clear();
		} catch (Exception e) {
			if(sessionData.getInstance().debugEnabled){
				String message = "Problem while Saving CustomData "+e.getMessage()+" EntryName "+EntryName;
			}
		}
	}
	
	/**
	 * Returns -1 only when all three arguments are null; otherwise it returns 0 whatever the
	 * delete affected. A null EntryName with other arguments set throws at the comparisons below.
	 */
	@Override
	public int deleteEntries(String EntryName, String columnField,
			String columnValue) {
		if(EntryName==null && columnField==null && columnValue==null)
			return -1;
		if(store==null)
			store = new dataStore(context);
		// The DELETE runs first; the session map clean-up below does not depend on its result.
		List<dataStore.CustomCursor> cc = store.readData(store.deleteQuery(EntryName, columnField,columnValue));
		if(EntryName.equalsIgnoreCase("SUBSCRIPTION_DETAILS")){
			try{
				if(sessionData.getInstance().debugEnabled){
					String message = "removing services from the subscribed map for the purchase item "+columnValue;
				}
			HashMap<String,String> favmap=(HashMap<String, String>)sessionData.getInstance().sessionMap.get("subscribedServices");
			if(favmap!=null){
				Set<String> keys=favmap.keySet();
				for(String key:keys){
					// Every service mapped to the deleted purchase item loses its value, which
					// mirrors the clean-up in saveData's replace path.
					if(columnValue.equalsIgnoreCase(favmap.get(key))){
						if(sessionData.getInstance().debugEnabled){
							String message = "removing "+columnValue+" maping for the services"+key;
						}
						favmap.put(key, null);
					}
				}
			}
			sessionData.getInstance().sessionMap.put("subscribedServices", favmap);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Deleting a purchase item by PURCHASEITEM_ID_NAME whose value starts with "MV_" also
		// deletes its SERVICE_REFERENCE rows. Any other value leaves them in place.
		if(EntryName.equalsIgnoreCase("PURCHASE_ITEM") && columnField.equalsIgnoreCase("PURCHASEITEM_ID_NAME") && columnValue.startsWith("MV_")){
			cc = store.readData(store.deleteQuery("SERVICE_REFERENCE","SPURCHASEITEM_ID_NAME", columnValue));
		}
		return 0;
	}


	/**
	 * Stores a push notification and sets the alarm of its next showing (AptvNotificationReceiver
	 * gets the notification id as the alarm's data).
	 */
	public void saveNotification(AptvNotifications notification) {
		if(store==null)
			store = new dataStore(context);
		// The next trigger time is computed before saving, so the stored fragment and the
		// scheduled alarm use the same value.
		AptvEngineUtils.prepareNextTriggerTime(notification);
		List<BaseFragment> list = new ArrayList<BaseFragment>();
		list.add(notification);
		store.saveFragments(list);
		AptvEngineUtils.scheduleAlarm(notification.nextTriggerTime, "notification:" + notification.notificationId, context);
	}

	/**
	 * Fetches a notification's image into the image file cache on a new thread, and gives the
	 * callback the image, or null.
	 */
	public void downloadNotification(final AptvNotifications notification, final Context ctx, final boolean cache, final ResultCallback<Object, Object> callback) {
		// The callback runs on this worker thread, not the main looper, so a caller that touches
		// views must switch threads itself. A notification with no imageLink calls back with null
		// straight away.
		new Thread(){
			public void run(){
				Object image = null;
				if(notification.imageLink!=null){
					AptvLazyLoadingData data = new AptvLazyLoadingData();
					data.url = notification.imageLink;
					// saveToFile is always true here; cache only chooses the loader's cache
					// setting.
					data.saveToFile = true;
					data.cache = cache;
					image = new AptvLazyLoadingImpl(ctx).loadBitmap(data);
				}
				callback.onResult(image);
			}
		}.start();
	}

}
