package com.ellavik.android.engine.aidl;

import com.ellavik.android.engine.data.bo.BaseFragment;

import java.util.HashMap;
import java.util.List;

/**
 * Reads and writes the stored service guide.
 */
public interface AptvEngine {
	void getDetailsAsync(String EntryName, List<String> columnNames, String columnfield, String columnValue, AptvEngineListener.DetailsListener listener);

	BaseFragment getDetail(String EntryName, String columnField, String columnValue, List<String> columnNames);

	List<BaseFragment> getDetails(String EntryName, String columnField, String columnValue, List<String> columnNames);

	boolean isFavourite(String serviceId);

	void removeFavourite(String serviceId);

	void getDetailAsync(String EntryName, String columnField, String columnValue, List<String> columnNames, AptvEngineListener.DetailListener listener);

	List<HashMap<String, String>> getService(String serviceID);

	List<HashMap<String, String>> getPackDetails(String packName);

	List<HashMap<String, String>> queryEntries(String EntryName, String columnValue, String columnField, List<String> columnNames);

	void clearStore();

	void addFavourite(String serviceId);

	void getFavourites(AptvEngineListener.ResultListener listener);

	void removeExpiredAsync(long time, AptvEngineListener.StoreListener listener);

	void saveFragmentsAsync(List<BaseFragment> keyValuePairsList, AptvEngineListener.StoreListener listener);

	void saveDataAsync(String EntryName, HashMap<String, String> keyValuePairs, AptvEngineListener.StoreListener listener);

	void saveData(String EntryName, HashMap<String, String> keyValuePairs);

	int deleteEntries(String EntryName, String columnField, String columnValue);
}
