/*
 * Declares access to the stored guide: lookups by table and one column match that return whole
 * fragments or rows as column-to-value maps, some blocking and some asynchronous, plus favourites,
 * saving, expiry removal and clearing.
 */
package com.ellavik.android.engine.aidl;

import com.ellavik.android.engine.data.bo.BaseFragment;

import java.util.HashMap;
import java.util.List;

/**
 * Reads and writes the stored service guide.
 */
public interface AptvEngine {
	/**
	 * Async forms hand results to a listener instead of returning them; columnNames comes before
	 * the column match here but after it in getDetailAsync.
	 */
	void getDetailsAsync(String tableName, List<String> columnNames, String columnField, String columnValue, AptvEngineListener.DetailsListener listener);

	BaseFragment getDetail(String tableName, String columnField, String columnValue, List<String> columnNames);

	List<BaseFragment> getDetails(String tableName, String columnField, String columnValue, List<String> columnNames);

	boolean isFavourite(String serviceId);

	void removeFavourite(String serviceId);

	void getDetailAsync(String tableName, String columnField, String columnValue, List<String> columnNames, AptvEngineListener.DetailListener listener);

	List<HashMap<String, String>> getService(String serviceID);

	List<HashMap<String, String>> getPackDetails(String packName);

	/**
	 * Unlike the other lookups, columnValue comes before columnField here, so the two must be
	 * passed in this order.
	 */
	List<HashMap<String, String>> queryEntries(String tableName, String columnValue, String columnField, List<String> columnNames);

	void clearStore();

	void addFavourite(String serviceId);

	void getFavourites(AptvEngineListener.ResultListener listener);

	void removeExpiredAsync(long time, AptvEngineListener.StoreListener listener);

	void saveFragmentsAsync(List<BaseFragment> fragments, AptvEngineListener.StoreListener listener);

	void saveDataAsync(String tableName, HashMap<String, String> keyValuePairs, AptvEngineListener.StoreListener listener);

	void saveData(String tableName, HashMap<String, String> keyValuePairs);

	int deleteEntries(String tableName, String columnField, String columnValue);
}
