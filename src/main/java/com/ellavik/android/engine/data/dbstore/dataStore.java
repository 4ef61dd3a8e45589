/*
 * Stores fragment objects in a local SQLite database and reads them back for the rest of the app.
 * saveFragments sends each cacheable fragment, by its tableName, to an update-then-insert write
 * for its table, with extra steps for access, purchase item and subscription fragments, and
 * deleteExpiredData later removes rows whose VALIDTO has passed. readEntries with fillFragments,
 * readCustomData and readData return rows as fragments, column maps or string lists, while the
 * many query methods only build SQL text that can be handed to readData. All database work goes
 * through one shared handle that reopenDatabase closes and reopens at the start of each operation.
 * Several methods also fill shared maps in the sessionData cache and session map: favourites, free
 * services, subscribed services and subscribed purchase items.
 */
package com.ellavik.android.engine.data.dbstore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ellavik.android.engine.utils.TimeStamp;

import com.ellavik.android.engine.data.bo.AccessFragment;
import com.ellavik.android.engine.data.bo.ApplicationSettings;
import com.ellavik.android.engine.data.bo.AptvNotifications;
import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.bo.BlacklistNotification;
import com.ellavik.android.engine.data.bo.ConfigFragment;
import com.ellavik.android.engine.data.bo.FavouriteDetails;
import com.ellavik.android.engine.data.bo.FeedBackStatus;
import com.ellavik.android.engine.data.bo.PreviewFragment;
import com.ellavik.android.engine.data.bo.PurchaseDataFragment;
import com.ellavik.android.engine.data.bo.PurchaseItemFragment;
import com.ellavik.android.engine.data.bo.ServiceFragment;
import com.ellavik.android.engine.data.bo.ServiceReferenceDetails;
import com.ellavik.android.engine.data.bo.SubscriptionDetails;
import com.ellavik.android.engine.data.result.AptvAccountEnquiryResult;
import com.ellavik.android.engine.data.sessiondata.sessionData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance owns one helper and one shared database handle. Almost every public method starts
 * with reopenDatabase, which ends any transaction still open on the handle and closes it before
 * opening a new one. Work from two callers on the same instance must therefore not overlap, or one
 * caller's transaction and cursors are cut off by the other's reopen.
 */
public class dataStore {
    /**
     * Created in the constructor for the file APTV_DB.db at schema version 1; the first
     * getWritableDatabase call on a new install runs dataStoreHelper.onCreate, which builds every
     * table below.
     */
    public dataStoreHelper helper;
    /**
     * Stays null until the first reopenDatabase call and is replaced by a new handle on every
     * later call. checkServiceType and finalize use it directly without reopening, so they depend
     * on an earlier method having opened it.
     */
    public SQLiteDatabase database=null;
    /**
     * Used to build the helper and, in deleteExpiredData, to find the app files directory where
     * cached preview images are named after URL hash codes.
     */
    public Context context;
    /**
     * SERVICES has no primary key, so one row per SERVICE_ID is kept only by the
     * update-before-insert in saveFragments. The spellings LANGAUGE and MOVIE_LANGAUGE are used as
     * they stand by every query and by fillFragments, so a rename must change all of them
     * together.
     */
    public String servicesTableSql="CREATE TABLE IF NOT EXISTS SERVICES (GLOBAL_SERVICE_ID VARCHAR ,SERVICE_ID_NAME VARCHAR," +
            "SERVICE_ID INT,VERSION VARCHAR,VALIDFROM BIGINT,VALIDTO BIGINT,WEIGHT INT,EMERGENCY VARCHAR," +
            "RECORDABLE VARCHAR,FLAG1 VARCHAR,FLAG2 VARCHAR,EPGENABLED VARCHAR,NOWPLAYING VARCHAR,NEWARRIVALS VARCHAR,"+
            "SERVICE_TYPE_NAME VARCHAR,SERVICE_TYPE_IMAGE VARCHAR,SERVICE_TYPE_ID INT,DISPLAY_NAME " +
            "VARCHAR,SERVICE_NAME VARCHAR,DESCRIPTION VARCHAR,GENRE_TYPE VARCHAR,SEC_GEN_TYPE VARCHAR," +
            "GENRE VARCHAR,SEC_GENRE VARCHAR,PDR_ID1 VARCHAR,PDR_ID2 VARCHAR,USAGE INT,MOVIE_DESCRIPTION " +
            "VARCHAR,MOVIE_CATEGORY VARCHAR,MOVIE_LANGAUGE VARCHAR,MOVIE_DIRECTOR VARCHAR," +
            "MOVIE_ARTISTS VARCHAR,PRICECATEGORY_ID VARCHAR,PRICECATEGORY_VALUE VARCHAR,MOVIE_PARENTALRATING VARCHAR,"+
            "MOVIE_RATING_VALUE VARCHAR,MOVIE_RATING_NAME VARCHAR,MOVIE_LENGTH VARCHAR,LANGAUGE VARCHAR)";
    /**
     * One row per service type id, kept by the update-then-insert in saveFragments; it is filled
     * from SERVICES fragments that carry a type image.
     */
    public String serviceTypeTableSql="CREATE TABLE IF NOT EXISTS SERVICETYPE (SERVICETYPE_ID VARCHAR ,SERVICETYPE_NAME VARCHAR,SERVICETYPE_URL VARCHAR)";
    /**
     * PDR_ID holds the fragment's integer idHash and PDR_ID_NAME its text id; the service queries
     * join SERVICES.PDR_ID1 to PDR_ID_NAME, and PICTUREURI also names the cached image file that
     * deleteExpiredData removes.
     */
    public String previewDataTableSql="CREATE TABLE IF NOT EXISTS PREVIEW_DATA (PDR_ID INT PRIMARY KEY,PDR_ID_NAME VARCHAR," +
            "VERSION VARCHAR,VALIDFROM BIGINT,VALIDTO BIGINT,PICTUREURI VARCHAR,MIMETYPE VARCHAR)";
    /**
     * saveFragments writes one row per combination of ACCESS_ID, ACCESS_TYPE_ID and
     * BANDWIDTHREQUIREMENT, and uses VERSION to drop the rows of older versions of the same access
     * id.
     */
    public String accessTableSql="CREATE TABLE IF NOT EXISTS ACCESS (CIRCLE_NAME VARCHAR,CIRCLE_ID VARCHAR," +
            "ACCESS_ID INT,ACCESS_ID_NAME VARCHAR,VERSION INT,VALIDFROM BIGINT,VALIDTO BIGINT,ACCESS_TYPE VARCHAR," +
            "ACCESS_TYPE_ID INT,ACCESS_SERVICEURL VARCHAR, SERVICE_REFERENCE_ID VARCHAR,SCHEDULE_REFERENCE_ID " +
            "VARCHAR,BANDWIDTHREQUIREMENT INT)";
    /**
     * PURCHASEDATA_ID holds the fragment's idHash and PURCHASE_ITEM_REFERENCE_ID is joined against
     * PURCHASE_ITEM.PURCHASEITEM_ID_NAME; BILLINGTYPE is stored as 2 when a fragment has none, and
     * showSubscriptionOptionsQuery filters on it.
     */
    public String purchaseDataTableSql="CREATE TABLE IF NOT EXISTS PURCHASE_DATA (PURCHASEDATA_ID " +
            "INT PRIMARY KEY,PURCHASEDATA_ID_NAME VARCHAR,VERSION VARCHAR,VALIDFROM " +
            "BIGINT,VALIDTO BIGINT,DESCRIPTION VARCHAR,SUBSCRIPTION_TYPE INT,CURRENCY VARCHAR,MONETARY_PRICE " +
            "FLOAT,SUBSCRIPTION_PERIOD VARCHAR,PURCHASE_ITEM_REFERENCE_ID VARCHAR,TOU_TYPE INT," +
            "TOU_ID INT,TOU_USERCONSENTREQUIRED VARCHAR,TOU_COUNTRY INT," +
            "TOU_LANGUAGE VARCHAR,TOU_TERMSOFUSETEXT VARCHAR,PCOPERATOR VARCHAR,"+
    		"PCINAPP VARCHAR,PCTHIRDPARTY VARCHAR,PCTHIRDPARTYDESC VARCHAR,BILLINGTYPE VARCHAR)";
    /**
     * PITEM_CLOSED is compared with the text 'false' by the subscription and free service queries,
     * and NETWORK is filtered by showSubscriptionOptionsQuery against the session network type.
     */
    public String purchaseItemTableSql="CREATE TABLE IF NOT EXISTS PURCHASE_ITEM (GLOBAL_PURCHASEITEM_ID VARCHAR," +
            "PURCHASEITEM_ID INT PRIMARY KEY,PURCHASEITEM_ID_NAME VARCHAR,PITEM_CLOSED VARCHAR,SERVICETYPE_ID VARCHAR," +
            "SERVICETYPE_VALUE VARCHAR,VERSION VARCHAR,VALIDFROM BIGINT," +
            "VALIDTO BIGINT,SERVICE_REFERENCE_ID VARCHAR,PURCHASEITEM_NAME VARCHAR," +
            "DESCRIPTION VARCHAR,NETWORK INT,WEIGHT INT,COMBOPACK VARCHAR,IMAGEURL VARCHAR)";
    /**
     * PITEM_REF and PDATA_REF hold absolute hash codes of the item and data names beside the names
     * themselves. The table has no VALIDTO column, which is why readCustomData and readEntries
     * skip their expiry filter for it.
     */
    public String subscriptionDetailsTableSql="CREATE TABLE IF NOT EXISTS SUBSCRIPTION_DETAILS (PITEM_REF INT," +
            "PITEM_REF_NAME VARCHAR,PDATA_REF_NAME VARCHAR,PDATA_REF INT,START_TIME BIGINT,END_TIME BIGINT,IS3GUSER INT)";
    /**
     * Every query in this class joins FAVOURITES.SERVICE_ID against SERVICES.SERVICE_ID_NAME, and
     * prepareFavouriteList reads it as a string, so the column is filled with service id names.
     */
    public String favouritesTableSql="CREATE TABLE IF NOT EXISTS FAVOURITES (SERVICE_ID_NAME VARCHAR," +
            "SERVICE_ID INT REFERENCES SERVICES(SERVICE_ID) ON DELETE CASCADE)";
    /**
     * Links services to purchase items: SERVICE_REF_ID is the absolute hash code of
     * SERVICE_REF_ID_NAME, and all rows of an item are replaced each time that purchase item is
     * saved.
     */
    public String serviceReferenceTableSql="CREATE TABLE IF NOT EXISTS SERVICE_REFERENCE(SERVICE_REF_ID INT," +
            "SERVICE_REF_ID_NAME VARCHAR,SPURCHASEITEM_ID INT,SPURCHASEITEM_ID_NAME VARCHAR,NETWORK_FLAG INT)";
    /**
     * Holds settings without a VALIDTO column; readers skip the expiry filter for it, and
     * saveData's where-less update rewrites all of its rows at once.
     */
    public String applicationConfigTableSql="CREATE TABLE IF NOT EXISTS APPLICATIONCONFIGTABLE(ADVFLAG INT," +
            "ADVDURATION INT,PADDURATION INT,IMSI BIGINT,MSISDN BIGINT,TIMESTAMP BIGINT,APPCONFIG INT,CURRENT_VERSION FLOAT)";
    /**
     * Rows are kept unique by NOTIFICATION_ID through the upsert in saveFragments; the table has
     * no VALIDTO column, and readEntries skips the expiry filter for it.
     */
    public String notificationTableSql="CREATE TABLE IF NOT EXISTS NOTIFICATION_MAINTABLE(" +
            "NOTIFICATION_ID VARCHAR,PRIMARY_DESC VARCHAR," +
            "SECONDARY_DESC VARCHAR,ST_DATE INT,ST_MONTH INT,ST_YEAR INT,ED_DATE INT,ED_MONTH INT,ED_YEAR INT," +
            "ALARM_TIME_HRS INT,ALARM_TIME_MINS INT,NEXTTRIGGER_TIME BIGINT," +
            "PROGRAM_KEY VARCHAR,SERVICE_ID VARCHAR,RT_DAYS VARCHAR,RT_DT_DATE INT,RT_DT_MONTH INT," +
            "RT_DT_YEAR INT,ACTION_TYPE INT,PREFETCH INT,HASHCODE INT,IMG_LINK VARCHAR,Firebase_Image_Url VARCHAR,AUDIO_LINK VARCHAR," +
            "DISP_TYPE INT,UNI_DESC VARCHAR,UNI_SEC_DESC VARCHAR,LANGUAGE INT)";
    /**
     * One row per N_ID, kept by the upsert in saveFragments.
     */
    public String feedbackTableSql="CREATE TABLE IF NOT EXISTS FEEDBACKTABLE(N_ID VARCHAR," +
            "FEEDBACKSENT_STATUS VARCHAR,DONT_REMIND_STATUS VARCHAR,IGNORED VARCHAR)";
    /**
     * One row per PROGRAMKEY, kept by the upsert in saveFragments.
     */
    public String blacklistTableSql="CREATE TABLE IF NOT EXISTS BLACKLIST_TABLE(PROGRAMKEY VARCHAR," +
    		"NOTIFICATIONID VARCHAR)";
    /**
     * Pairs of service type id and access type id written from ConfigFragment; saveFragments only
     * inserts into it.
     */
    public String accessTypesTableSql="CREATE TABLE IF NOT EXISTS ACCESSTYPES (SERVICE_TYPE_ID VARCHAR, " +
    		"ACCESS_TYPE_ID VARCHAR)";    
    
    /**
     * Opens nothing: the database file is first opened, and on a new install created, by the first
     * reopenDatabase call.
     */
    public dataStore(Context context) {
        this.context=context;
        helper=new dataStoreHelper(context, "APTV_DB.db", null, 1);
    }

    /**
     * Writes all cacheable fragments of the list inside one transaction. Each table branch has its
     * own try/catch, so a fragment that fails is logged and skipped while the rest of the batch
     * still runs and is committed. Most branches use the same upsert: update by key, and when the
     * update changes 0 rows no stored row had that key, so the row is inserted instead.
     */
    public void saveFragments(List<BaseFragment> fragments){

        // A null list returns before the database is opened, so an open handle and any transaction
        // on it are left untouched.
        if(fragments==null){
            return ;
        }

        try{
            // Reopening first gives the transaction a fresh handle; any transaction left open on
            // the old handle is ended without being marked successful.
            reopenDatabase();
            database.beginTransaction();
            // Collects type id and image pairs from SERVICES fragments earlier in this same list;
            // it lives only for this call and lets later services of a type reuse an image.
            List<ServiceFragment> serviceTypes=new ArrayList<ServiceFragment>();
            for(int i=0;i<fragments.size();i++){

                    // Fragments with isCachable false are skipped without any write, and a
                    // tableName matching none of the branches is skipped too; table names are
                    // matched case-insensitively.
                    if(fragments.get(i).isCachable){
                        if(fragments.get(i).tableName!=null && fragments.get(i).tableName.equalsIgnoreCase("SERVICES")){

                            try{
                            ServiceFragment sFragment=(ServiceFragment)fragments.get(i);
                            // SERVICETYPE is written whenever the image is non-null, even when it
                            // is empty, while the list below only takes non-empty images. For
                            // example an image of "" stores a SERVICETYPE row with an empty URL
                            // but leaves serviceTypes unchanged.
                            if(sFragment.serviceTypeImage!=null){
                                ContentValues initialValues = new ContentValues();
                                initialValues.put("SERVICETYPE_ID", sFragment.serviceTypeId);
                                initialValues.put("SERVICETYPE_NAME", sFragment.serviceTypeName);
                                initialValues.put("SERVICETYPE_URL", sFragment.serviceTypeImage);

                                // Keyed by SERVICETYPE_ID, so a repeated type id rewrites its row
                                // instead of adding one; an update that changes 0 rows means the
                                // id is new and falls through to the insert.
                                long errorcode=database.update("SERVICETYPE", initialValues, "SERVICETYPE_ID = ?",  new String[]{""+sFragment.serviceTypeId});
                                if(errorcode ==-1 || errorcode == 0 ){
                                    errorcode=database.insert("SERVICETYPE", null, initialValues);
                                    if (sessionData.getInstance().debugEnabled) Log.d("datastore", "serviceType table "
                                            + "inserted response code=" + errorcode);
                                }
                                else {
                                    if (sessionData.getInstance().debugEnabled) Log.d("datastore", "serviceType table updated response code=" + errorcode);
                                }

                            }
                            // Only the type id and image are copied, as that is all the loop below
                            // compares and reads.
                            if(sFragment.serviceTypeImage!=null && sFragment.serviceTypeImage.length()>0){
                                ServiceFragment tempFragment=new ServiceFragment();
                                tempFragment.serviceTypeImage=sFragment.serviceTypeImage;
                                tempFragment.serviceTypeId=sFragment.serviceTypeId;
                                serviceTypes.add(tempFragment);
                            }

                            ContentValues initialValues = new ContentValues();

                            initialValues.put("GLOBAL_SERVICE_ID", sFragment.globalServiceId);
                            initialValues.put("SERVICE_ID_NAME", sFragment.serviceIdName);
                            initialValues.put("SERVICE_ID", sFragment.serviceId);
                            initialValues.put("VERSION", sFragment.version);
                            initialValues.put("VALIDTO", sFragment.validTo);
                            initialValues.put("VALIDFROM", sFragment.validFrom);
                            initialValues.put("WEIGHT", sFragment.weight);
                            initialValues.put("EMERGENCY", sFragment.emergency);
                            initialValues.put("RECORDABLE", sFragment.recordable);
                            initialValues.put("FLAG1", sFragment.flag1);

                            // A service type id of "1" forces EPGENABLED to "1" whatever the
                            // fragment said, and also changes the fragment object passed in.
                            // checkServiceType maps the same type id "1" to "live".
                            if(sFragment.serviceTypeId!=null && sFragment.serviceTypeId.equalsIgnoreCase("1")) sFragment.epgEnabled="1";
                            initialValues.put("EPGENABLED", sFragment.epgEnabled);



                            initialValues.put("NOWPLAYING", sFragment.nowPlaying);
                            initialValues.put("NEWARRIVALS", sFragment.newArrivals);
                            initialValues.put("FLAG2", sFragment.flag2);
                            initialValues.put("SERVICE_TYPE_NAME", sFragment.serviceTypeName);
                            // Starts with the fragment's own image; the loop below may replace it.
                            initialValues.put("SERVICE_TYPE_IMAGE", sFragment.serviceTypeImage);
                            initialValues.put("SERVICE_TYPE_ID", sFragment.serviceTypeId);
                            // The loop keeps the last matching entry. The current fragment, when
                            // its image is non-empty, was appended just above and so wins;
                            // otherwise the latest earlier service of the same type supplies the
                            // image. For example service A (type "3", image x) followed by service
                            // B (type "3", no image) stores B with image x.
                            for(int sCount=0;sCount<serviceTypes.size();sCount++){
                                if(sFragment.serviceTypeId!=null && sFragment.serviceTypeId.equalsIgnoreCase(serviceTypes.get(sCount).serviceTypeId))
                                    initialValues.put("SERVICE_TYPE_IMAGE", serviceTypes.get(sCount).serviceTypeImage);
                            }
                            initialValues.put("DISPLAY_NAME", sFragment.displayName);
                            initialValues.put("SERVICE_NAME", sFragment.serviceName);
                            initialValues.put("GENRE_TYPE", sFragment.genreType);
                            initialValues.put("GENRE", sFragment.genre);
                            initialValues.put("SEC_GEN_TYPE", sFragment.secondaryGenreType);
                            initialValues.put("SEC_GENRE", sFragment.secondaryGenre);
                            initialValues.put("PDR_ID1", sFragment.pdrId1);
                            initialValues.put("PDR_ID2", sFragment.pdrId2);
                            initialValues.put("USAGE", sFragment.usage);
                            initialValues.put("DESCRIPTION", sFragment.description);
                            initialValues.put("MOVIE_DESCRIPTION", sFragment.movieDescription);
                            initialValues.put("MOVIE_PARENTALRATING", sFragment.movieParentalRating);
                            initialValues.put("MOVIE_CATEGORY", sFragment.movieCategory);
                            initialValues.put("MOVIE_LANGAUGE", sFragment.movieLanguage);
                            initialValues.put("MOVIE_DIRECTOR", sFragment.movieDirector);
                            initialValues.put("MOVIE_ARTISTS", sFragment.movieArtists);
                            initialValues.put("PRICECATEGORY_ID", sFragment.priceCategoryId);
                            initialValues.put("PRICECATEGORY_VALUE", sFragment.priceCategoryValue);

                            initialValues.put("MOVIE_RATING_VALUE", sFragment.movieRatingValue);
                            initialValues.put("MOVIE_RATING_NAME", sFragment.movieRatingName);
                            initialValues.put("MOVIE_LENGTH", sFragment.movieLength);
                            initialValues.put("LANGAUGE", sFragment.language);



                            // SERVICE_ID is the upsert key. The bound argument is text, but the
                            // INT column's numeric affinity makes "5" match a stored 5, so an
                            // existing service is updated rather than duplicated.
                            long errorcode=database.update("SERVICES", initialValues, "SERVICE_ID = ?",  new String[]{""+sFragment.serviceId});
                            if(errorcode ==-1 || errorcode == 0 ){
                                errorcode=database.insert("SERVICES", null, initialValues);
                                if(sessionData.getInstance().debugEnabled)  Log.e("datastorehelper", "service fragment inserted response code= " + errorcode);
                            }
                            else {
                                if(sessionData.getInstance().debugEnabled)  Log.e("datastorehelper", "service fragment updated response code= " + errorcode);
                            }
                            }
                            catch(Exception e){
                                if(sessionData.getInstance().debugEnabled) Log.e("datastorehelper", "exception in storing service data"+e.getMessage());
                                e.printStackTrace();
                            }

                        }else if(fragments.get(i).tableName!=null && fragments.get(i).tableName.equalsIgnoreCase("ACCESS"))
                        {
                            try{
                            // A cast failure here is caught by this branch's catch, so a wrong
                            // fragment type with this tableName is only logged.
                            AccessFragment accessFragment = (AccessFragment) fragments.get(i);
                            ContentValues initialValues=new ContentValues();


                            initialValues.put("CIRCLE_ID", accessFragment.circleId);
                            initialValues.put("CIRCLE_NAME", accessFragment.circleName);
                            initialValues.put("ACCESS_ID", accessFragment.accessId);
                            initialValues.put("ACCESS_ID_NAME", accessFragment.accessIdName);
                            initialValues.put("VERSION", accessFragment.version);
                            initialValues.put("VALIDFROM", accessFragment.validFrom);
                            initialValues.put("VALIDTO", accessFragment.validTo);
                            initialValues.put("ACCESS_TYPE", accessFragment.accessType);
                            initialValues.put("SERVICE_REFERENCE_ID", accessFragment.serviceReferenceId);
                            initialValues.put("SCHEDULE_REFERENCE_ID", accessFragment.serviceReferenceId);
                            initialValues.put("BANDWIDTHREQUIREMENT", accessFragment.bandwidthRequirement);



                            // Rows are written only for a stored service whose mode has delivery types; else the old rows stay
                            List<String> accessTypeIds = sessionData.getInstance().accessTypeIds.get(checkServiceType(accessFragment.serviceReferenceId));
                            // checkServiceType reads SERVICES through the same handle, so a
                            // services fragment earlier in this batch already counts: it was
                            // written inside this transaction. The returned "live" or "vod" is the
                            // key into the session's accessTypeIds; an unknown service gives a
                            // null key.
                            if (accessTypeIds == null) continue;

                            // Taking care of Deletion of old data
                            long errorcode = this.database.delete("ACCESS", "ACCESS_ID = ? AND VERSION <= ?", new String[]{""+accessFragment.accessId, ""+accessFragment.version});
                            if(sessionData.getInstance().debugEnabled) Log.d("datastorehelper", "access fragment deleted for access_id"+accessFragment.accessId+"  version:"+accessFragment.version+" with response code:"+errorcode);


                            /** For all the access types we will add seperate rows in the access table */
                            if ( accessFragment.accessServerUrls.size() > 0 ) {
                                // Each entry key is an access type id in text form and each value
                                // its service URL. initialValues is reused, so every iteration
                                // overwrites only the two type-specific columns. A non-numeric key
                                // throws in parseInt and ends this fragment in the branch catch,
                                // keeping rows already written for earlier entries.
                                for ( Map.Entry<?, ?> entry : accessFragment.accessServerUrls.entrySet() ) {
                                	String service_url = entry.getValue().toString();      	
                                	Integer access_typeid = Integer.parseInt(entry.getKey().toString());
                                    initialValues.put("ACCESS_TYPE_ID", access_typeid);
                                    initialValues.put("ACCESS_SERVICEURL", service_url);

                                    /** we will store access types based on its type i.e live or vod */
                                    if ( accessTypeIds.indexOf("" + access_typeid) != -1 )
                                    {
	                                    // Written only for type ids in the list for this service's
	                                    // mode, compared as strings: with a list ["2","5"], key
	                                    // "5" is stored and key "7" is skipped. Rows are matched
	                                    // on access id, type id and bandwidth, so the same type at
	                                    // another bandwidth gets a row of its own.
	                                    errorcode=database.update("ACCESS", initialValues, "ACCESS_ID = ? AND ACCESS_TYPE_ID = ? AND BANDWIDTHREQUIREMENT = ? ",
	                                    		new String[]{""+accessFragment.accessId, ""+access_typeid, ""+accessFragment.bandwidthRequirement});
	                                    
	                                    if(errorcode ==-1 || errorcode == 0 ){
	                                        errorcode=database.insert("ACCESS", null, initialValues);
	                                        if(sessionData.getInstance().debugEnabled) Log.d("datastorehelper", "access fragment inserted response code="+errorcode+"  access_id:"+accessFragment.accessId+"*  access_typeid:"+accessFragment.accessTypeId+ "*  bandwidth:"+accessFragment.bandwidthRequirement+ "*");
	                                    }
	                                    else {
	                                        if(sessionData.getInstance().debugEnabled) Log.d("datastorehelper", "access fragment updated response code="+errorcode+"  access_id:"+accessFragment.accessId+"*  access_typeid:"+accessFragment.accessTypeId+ "*  bandwidth:"+accessFragment.bandwidthRequirement+  "*");
	                                    }	                                    	
                                    }                                    
                                }
                                
                            }
                            }
                            catch(Exception e){
                                if(sessionData.getInstance().debugEnabled) Log.e("datastorehelper", "exception in storing access data"+e.getMessage());
                                e.printStackTrace();
                            }


                        } else if(fragments.get(i).tableName !=null && fragments.get(i).tableName.equalsIgnoreCase("ACCESSTYPES"))
                        {



                            try
                            {
                            	// The accessTypes map gives service type id keys, parsed to
                            	// integers, and access type id values.
                            	ConfigFragment configFragment = (ConfigFragment) fragments.get(i);
                            	ContentValues initialValues=new ContentValues();

                                /** One row per service type in the access types table */
                                if ( configFragment.accessTypes.size() > 0 ) {
                                    for ( Map.Entry<?, ?> entry : configFragment.accessTypes.entrySet() ) {                                	
                                    	String access_typeid = entry.getValue().toString();                      	                                    
                                    	initialValues.put("SERVICE_TYPE_ID", Integer.parseInt(entry.getKey().toString()));
                                    	initialValues.put("ACCESS_TYPE_ID", access_typeid);
                                    	

	                                      // No update or delete precedes this insert, so each
	                                      // saved config appends its pairs to the rows already in
	                                      // ACCESSTYPES.
	                                      long  errorcode=database.insert("ACCESSTYPES", null, initialValues);
	                                      if(sessionData.getInstance().debugEnabled) Log.d("datastorehelper", "Config fragment inserted response code*****="+errorcode);
                                    }
                                }
                            }
                            catch(Exception e)
                            {
                                if(sessionData.getInstance().debugEnabled) Log.e("datastorehelper", "exception in storing Config accesstypes data"+e.getMessage());
                                e.printStackTrace();
                            }

                        }

                        else if(fragments.get(i).tableName !=null && fragments.get(i).tableName.equalsIgnoreCase("PURCHASE_ITEM")){
                            try{

                                PurchaseItemFragment pIFragment=(PurchaseItemFragment) fragments.get(i);
                                // All service references of this item are removed before the item
                                // is rewritten, so references dropped from the fragment disappear;
                                // the id is concatenated into the where text as a number.
                                database.delete("SERVICE_REFERENCE", "SPURCHASEITEM_ID" + "=" + pIFragment.purchaseItemId, null);

                                ContentValues initialValues = new ContentValues();
                                initialValues.put("GLOBAL_PURCHASEITEM_ID", pIFragment.globalPurchaseItemId);

                                initialValues.put("PITEM_CLOSED", pIFragment.itemClosed);
                                initialValues.put("PURCHASEITEM_ID", pIFragment.purchaseItemId);
                                initialValues.put("PURCHASEITEM_ID_NAME", pIFragment.purchaseItemIdName);
                                initialValues.put("VERSION", pIFragment.version);
                                initialValues.put("VALIDFROM", pIFragment.validFrom);
                                initialValues.put("VALIDTO", pIFragment.validTo);
                                initialValues.put("SERVICE_REFERENCE_ID", pIFragment.serviceReferenceId);
                                initialValues.put("PURCHASEITEM_NAME", pIFragment.name);

                                initialValues.put("DESCRIPTION", pIFragment.description);
                                initialValues.put("SERVICETYPE_ID", pIFragment.serviceTypeId);
                                initialValues.put("SERVICETYPE_VALUE", pIFragment.serviceTypeValue);
                                initialValues.put("NETWORK", pIFragment.network);
                                initialValues.put("WEIGHT", pIFragment.weight);

                                initialValues.put("COMBOPACK", pIFragment.comboPack);
                                initialValues.put("IMAGEURL", pIFragment.imageUrl);



                                // Keyed by PURCHASEITEM_ID; an update of 0 rows inserts the item.
                                long errorcode=database.update("PURCHASE_ITEM", initialValues, "PURCHASEITEM_ID = ?",  new String[]{""+pIFragment.purchaseItemId});
                                if(errorcode ==-1 || errorcode == 0 ){
                                    errorcode=database.insert("PURCHASE_ITEM", null, initialValues);
                                    if(sessionData.getInstance().debugEnabled) Log.d("datastorehelper", "purchase item fragment inserted response code=" + errorcode);
                                }
                                else {
                                    if(sessionData.getInstance().debugEnabled) Log.d("datastorehelper", "purchase item updated response code=" + errorcode);
                                }


                                // With a null list the item keeps no references, since they were
                                // deleted above.
                                if(pIFragment.serviceReferences!=null){
                                    for(int k=0;k<pIFragment.serviceReferences.size();k++){
                                        ContentValues initialValues2 = new ContentValues();
                                        // The reference name's hash code is made non-negative. For
                                        // example "abc" hashes to 96354 and stays as it is, while
                                        // a negative hash such as -5 becomes 5; for
                                        // Integer.MIN_VALUE the negation overflows and the value
                                        // stays negative.
                                        int hashcode = pIFragment.serviceReferences.get(k).hashCode();
                                        if (hashcode < 0) {hashcode = hashcode * -1;}
                                        initialValues2.put("SERVICE_REF_ID", hashcode);
                                        initialValues2.put("SERVICE_REF_ID_NAME", pIFragment.serviceReferences.get(k));
                                        initialValues2.put("SPURCHASEITEM_ID", pIFragment.purchaseItemId);
                                        initialValues2.put("SPURCHASEITEM_ID_NAME", pIFragment.purchaseItemIdName);
                                        initialValues2.put("NETWORK_FLAG", pIFragment.network);
                                        long countresult=0;
                                        // The item's references were deleted above, so this lookup
                                        // only stops a name repeated within the same list:
                                        // references ["S1","S1"] produce one row. Both values are
                                        // numbers built here, so quoting them needs no escaping.
                                        String efficientCountSql="SELECT SERVICE_REF_ID FROM SERVICE_REFERENCE WHERE SERVICE_REF_ID='"+hashcode+"' AND " +
                                                "SPURCHASEITEM_ID='"+pIFragment.purchaseItemId+"'";
                                        Cursor efficientCursor=database.rawQuery(efficientCountSql, null);
                                        if(efficientCursor!=null){
                                            countresult=efficientCursor.getCount();
                                            efficientCursor.close();
                                        }
                                        if(countresult==0){
                                            errorcode=database.insert("SERVICE_REFERENCE", null, initialValues2);
                                            if(sessionData.getInstance().debugEnabled) Log.d("datastorehelper", "values inserted in service reference table response code="+errorcode);
                                        }
                                    }
                                }
                            }
                            catch(Exception e){
                                if(sessionData.getInstance().debugEnabled) Log.e("datastorehelper", "exception in storing purchaseitem  data"+e.getMessage());
                                e.printStackTrace();
                            }

                        }else if(fragments.get(i).tableName !=null && fragments.get(i).tableName.equalsIgnoreCase("PURCHASE_DATA")){

                            try{
                                PurchaseDataFragment pDFragment=(PurchaseDataFragment) fragments.get(i);

                                ContentValues initialValues = new ContentValues();
                                // PURCHASEDATA_ID stores the fragment's idHash and
                                // PURCHASEDATA_ID_NAME its text id; the upsert below is keyed by
                                // idHash.
                                initialValues.put("PURCHASEDATA_ID", pDFragment.idHash);
                                initialValues.put("PURCHASEDATA_ID_NAME", pDFragment.id);
                                initialValues.put("VERSION", pDFragment.version);
                                initialValues.put("VALIDFROM", pDFragment.validFrom);
                                initialValues.put("VALIDTO", pDFragment.validTo);
                                initialValues.put("DESCRIPTION", pDFragment.description);
                                initialValues.put("SUBSCRIPTION_TYPE", pDFragment.subscriptionType);
                                initialValues.put("CURRENCY", pDFragment.currency);

                                initialValues.put("MONETARY_PRICE", pDFragment.monetaryPrice);
                                initialValues.put("SUBSCRIPTION_PERIOD", pDFragment.subscriptionPeriod);
                                initialValues.put("PURCHASE_ITEM_REFERENCE_ID", pDFragment.purchaseItemReferenceId);
                                initialValues.put("TOU_TYPE", pDFragment.touType);
                                initialValues.put("TOU_ID", pDFragment.touId);
                                initialValues.put("TOU_USERCONSENTREQUIRED", pDFragment.touUserConsentRequired);
                                initialValues.put("TOU_COUNTRY", pDFragment.touCountry);
                                initialValues.put("TOU_LANGUAGE", pDFragment.touLanguage);

                                initialValues.put("TOU_TERMSOFUSETEXT", pDFragment.touTermsOfUseText);
                                initialValues.put("PCOPERATOR", pDFragment.pcOperator);
                                initialValues.put("PCINAPP", pDFragment.pcInApp);
                                initialValues.put("PCTHIRDPARTY", pDFragment.pcThirdParty);
                                initialValues.put("PCTHIRDPARTYDESC", pDFragment.pcThirdPartyDesc);

                                // A missing billing type is stored as 2.
                                // showSubscriptionOptionsQuery always accepts BILLINGTYPE '2' when
                                // the sim type is 0 or 1, so such rows show for both.
                                if(pDFragment.billingType != null){
                                	initialValues.put("BILLINGTYPE", pDFragment.billingType);                                	
                                }
                                else{
                                	initialValues.put("BILLINGTYPE", 2);
                                }

                                long errorcode=database.update("PURCHASE_DATA", initialValues, "PURCHASEDATA_ID = ?",  new String[]{""+pDFragment.idHash});

                                if(errorcode ==-1 || errorcode == 0 ){
                                    errorcode=database.insert("PURCHASE_DATA", null, initialValues);
                                    if(sessionData.getInstance().debugEnabled) Log.d("datastorehelper", "purchase data fragment inserted response code=" + errorcode);
                                }
                                else {
                                    if(sessionData.getInstance().debugEnabled) Log.d("datastorehelper", "purchase data updated response code="+errorcode);
                                }                                

                            }
                            catch(Exception e){
                                if(sessionData.getInstance().debugEnabled) Log.e("datastorehelper", "exception in storing purchasedata data"+e.getMessage());
                                e.printStackTrace();
                            }
                        }//end of else if
                        else if(fragments.get(i).tableName !=null && fragments.get(i).tableName.equalsIgnoreCase("PREVIEW_DATA")){
                            try{
                                PreviewFragment pFragment=(PreviewFragment) fragments.get(i);
                                ContentValues initialValues = new ContentValues();
                                initialValues.put("PDR_ID", pFragment.idHash);
                                initialValues.put("PDR_ID_NAME", pFragment.pdrIdName);
                                initialValues.put("VERSION", pFragment.version);
                                initialValues.put("VALIDFROM", pFragment.validFrom);
                                initialValues.put("VALIDTO", pFragment.validTo);
                                initialValues.put("PICTUREURI", pFragment.pictureUri);
                                initialValues.put("MIMETYPE", pFragment.mimeType);

                                long errorcode=database.update("PREVIEW_DATA", initialValues, "PDR_ID = ?",  new String[]{""+pFragment.idHash});

                                if(errorcode ==-1 || errorcode == 0 ){
                                    errorcode=database.insert("PREVIEW_DATA", null, initialValues);
                                    if(sessionData.getInstance().debugEnabled) Log.d("datastorehelper", "preview data fragment inserted response code=" + errorcode);
                                }
                                else {
                                    if(sessionData.getInstance().debugEnabled) Log.d("datastorehelper", "preview data updated response code=" + errorcode);
                                }
                            }
                            catch(Exception e){
                                if(sessionData.getInstance().debugEnabled) Log.e("datastorehelper", "exception in storing previewdata"+e.getMessage());
                                e.printStackTrace();
                            }
                        }//end of else if
                        else if(fragments.get(i).tableName !=null && fragments.get(i).tableName.equalsIgnoreCase("SUBSCRIPTION_DETAILS")){

                            try{
                                // The cached map links subscribed purchase item names to purchase
                                // data names and is shared through the sessionData cache; a new
                                // map is used when none is cached yet.
                                HashMap<String, String> subscribedPItems=(HashMap<String, String>) sessionData.getInstance().cache.get("subscribedpitemlist");
                                if(subscribedPItems==null){
                                    subscribedPItems=new HashMap<String, String>();
                                }
                            	// The subscription branch receives the whole account enquiry
                            	// result as its fragment.
                            	AptvAccountEnquiryResult result=(AptvAccountEnquiryResult) fragments.get(i);
                            	// Status 0 or 132 replaces the stored subscriptions: the table is
                            	// emptied, the cached subscribed services map is dropped and the
                            	// item map is cleared in place, which also clears the cached
                            	// object itself. Any other status appends the new items to what is
                            	// stored.
                            	if(result.globalStatusCode==0||result.globalStatusCode==132){
                                    sessionData.getInstance().cache.put("subscribedServices", null);
                                    subscribedPItems.clear();
                                    int errorcode=database.delete("SUBSCRIPTION_DETAILS", null, null);
                                    if(sessionData.getInstance().debugEnabled) Log.e("datastorehelper", "deleted the subscription table with response code= "+errorcode);
                            	}                            	
                                if(result.items != null){
                                    for(int i1=0;i1<result.items.size();i1++){

                                        ContentValues initialValues = new ContentValues();
                                        int iPItemRef = 0;
                                        int iPDataRef = 0;
                                        // A row is written only when both names are present. The
                                        // stored references are absolute hash codes of the names,
                                        // the numbers deleteExpiredData compares with
                                        // PURCHASEDATA_ID and PURCHASEITEM_ID to keep subscribed
                                        // purchase data and items.
                                        if(result.items.get(i1).purchaseItemName!=null && result.items.get(i1).purchaseDataName!=null){
                                            iPItemRef = result.items.get(i1).purchaseItemName.hashCode();
                                            if(iPItemRef<0) iPItemRef=iPItemRef*-1;
                                            iPDataRef = result.items.get(i1).purchaseDataName.hashCode();
                                            if(iPDataRef<0) iPDataRef=iPDataRef*-1;
                                            subscribedPItems.put(result.items.get(i1).purchaseItemName, result.items.get(i1).purchaseDataName);
                                            initialValues.put("PITEM_REF", iPItemRef);
                                            initialValues.put("PITEM_REF_NAME", result.items.get(i1).purchaseItemName);
                                            initialValues.put("PDATA_REF", iPDataRef);
                                            initialValues.put("PDATA_REF_NAME", result.items.get(i1).purchaseDataName);
                                            initialValues.put("START_TIME", result.items.get(i1).startTime);
                                            initialValues.put("END_TIME", result.items.get(i1).endTime);
                                            // The same is3GUser value goes on every row of this
                                            // result; prepareSubscribedServiceList filters
                                            // IS3GUSER against '1' or the session network type.
                                            initialValues.put("IS3GUSER", result.is3GUser);
                                            long errorcode = database.insert("SUBSCRIPTION_DETAILS", null, initialValues);
                                            if(sessionData.getInstance().debugEnabled) Log.e("datastorehelper", "subscriptiontable updated errorcode="+errorcode);
                                        }
                                    }
                                // The map is stored back only when the result has items; when it
                                // has none, a cleared map that was already cached stays cleared
                                // through the shared object.
                                sessionData.getInstance().cache.put("subscribedpitemlist", subscribedPItems);                                	
                                }

                            }
                            catch(Exception e){
                                if(sessionData.getInstance().debugEnabled) Log.e("datastorehelper", "exception in storing subscribtion data"+e.getMessage());
                                e.printStackTrace();
                            }
                        }//end of else if
                        else if(fragments.get(i).tableName !=null && fragments.get(i).tableName.equalsIgnoreCase("NOTIFICATION_MAINTABLE")){

                            // This cast and the reads below sit outside the branch's try, so a
                            // failure here goes to the outer catch: the loop stops,
                            // setTransactionSuccessful is not reached, and the next reopenDatabase
                            // ends the transaction without committing the batch.
                            AptvNotifications not=(AptvNotifications)fragments.get(i);
                            ContentValues values=new ContentValues();
                            values.put("ACTION_TYPE", not.actionType);
                            values.put("ALARM_TIME_HRS", not.alarmHours);
                            values.put("ALARM_TIME_MINS", not.alarmMinutes);
                            values.put("NEXTTRIGGER_TIME", not.nextTriggerTime);

                            values.put("ED_DATE", not.endDate);
                            values.put("ED_MONTH", not.endMonth);
                            values.put("ED_YEAR", not.endYear);
                            values.put("NEXTTRIGGER_TIME", not.nextTriggerTime);
                            values.put("NOTIFICATION_ID", not.notificationId);
                            values.put("PRIMARY_DESC", not.primaryDesc);
                            values.put("PROGRAM_KEY", not.programKey);
                            values.put("RT_DAYS", not.repeatDays);
                            values.put("RT_DT_DATE", not.repeatDate);
                            values.put("RT_DT_MONTH", not.repeatMonth);
                            values.put("RT_DT_YEAR", not.repeatYear);
                            values.put("SECONDARY_DESC", not.secondaryDesc);
                            values.put("SERVICE_ID", not.serviceId);
                            values.put("ST_DATE", not.startDate);
                            values.put("ST_MONTH", not.startMonth);
                            values.put("ST_YEAR", not.startYear);
                            values.put("PREFETCH", not.prefetch);
                            values.put("HASHCODE", not.notificationHash);
                            values.put("IMG_LINK",not.imageLink);
                            values.put("Firebase_Image_Url",not.firebaseImageUrl);
                            values.put("AUDIO_LINK",not.audioLink);
                            values.put("DISP_TYPE",not.displayType);
                            values.put("UNI_DESC",not.unicodeDesc);
                            values.put("UNI_SEC_DESC",not.unicodeSecondaryDesc);
                            values.put("LANGUAGE",not.language);

                            try{
                                // Keyed by NOTIFICATION_ID, so saving a notification again
                                // rewrites its row, including its next trigger time.
                                long errorcode=database.update("NOTIFICATION_MAINTABLE", values, "NOTIFICATION_ID = ?",  new String[]{""+not.notificationId});

                                if(errorcode ==-1 || errorcode == 0 ){
                                    errorcode=database.insert("NOTIFICATION_MAINTABLE", null, values);
                                    if(sessionData.getInstance().debugEnabled) Log.d("datastorehelper", "preview data fragment inserted response code=" + errorcode);
                                }
                                else {
                                    if(sessionData.getInstance().debugEnabled) Log.d("datastorehelper", "preview data updated response code=" + errorcode);
                                }

                            }
                            catch(Exception e){
                                e.printStackTrace();
                            }
                        }//end of else if
                        else if(fragments.get(i).tableName !=null && fragments.get(i).tableName.equalsIgnoreCase("FEEDBACKTABLE")){

                            // As with notifications, the cast and reads are outside the try, so a
                            // failure here skips the commit of the whole batch; the upsert below
                            // is keyed by N_ID.
                            FeedBackStatus noti=(FeedBackStatus)fragments.get(i);
                            ContentValues values=new ContentValues();
                            values.put("DONT_REMIND_STATUS",noti.dontRemindStatus);
                            values.put("FEEDBACKSENT_STATUS", noti.feedbackSentStatus);
                            values.put("N_ID", noti.notificationId);
                            values.put("IGNORED", noti.ignored);

                            try{
                                long errorcode=database.update("FEEDBACKTABLE", values, "N_ID = ?",  new String[]{""+noti.notificationId});

                                if(errorcode ==-1 || errorcode == 0 ){
                                    errorcode=database.insert("FEEDBACKTABLE", null, values);
                                    if(sessionData.getInstance().debugEnabled) Log.d("datastorehelper", "preview data fragment inserted response code=" + errorcode);
                                }
                                else {
                                    if(sessionData.getInstance().debugEnabled) Log.d("datastorehelper", "preview data updated response code=" + errorcode);
                                }

                            }
                            catch(Exception e){
                                e.printStackTrace();
                            }
                        }//end of else if

                        else if(fragments.get(i).tableName !=null && fragments.get(i).tableName.equalsIgnoreCase("BLACKLIST_TABLE")){
                            // Keyed by PROGRAMKEY, so a later notification id for the same program
                            // key replaces the stored one. The cast is again outside the try.
                            BlacklistNotification noti=(BlacklistNotification)fragments.get(i);
                            ContentValues values=new ContentValues();
                            values.put("PROGRAMKEY",noti.programKey);
                            values.put("NOTIFICATIONID", noti.notificationId);

                            try{
                                long errorcode=database.update("BLACKLIST_TABLE", values, "PROGRAMKEY = ?",  new String[]{""+noti.programKey});

                                if(errorcode ==-1 || errorcode == 0 ){
                                    errorcode=database.insert("BLACKLIST_TABLE", null, values);
                                    if(sessionData.getInstance().debugEnabled) Log.d("datastorehelper", "preview data fragment inserted response code=" + errorcode);
                                }
                                else {
                                    if(sessionData.getInstance().debugEnabled) Log.d("datastorehelper", "preview data updated response code=" + errorcode);
                                }

                            }
                            catch(Exception e){
                                e.printStackTrace();
                            }
                        }//end of else if

                    }

            }
            // Marks the batch successful, which commits every write done in the loop, including
            // rows written by a fragment before its branch failed, for example access rows written
            // before a bad type key.
            try{
                database.setTransactionSuccessful();
            }
            catch(Exception e){
                if(sessionData.getInstance().debugEnabled) Log.e("dataStore", "Problem while setTransactionSuccessful " + e.getMessage());
                e.printStackTrace();
            }
            finally{
                // Runs even when the mark fails; without the mark, endTransaction rolls the batch
                // back.
                database.endTransaction();
            }
        }
        catch(Exception e){
            // Catches failures of reopenDatabase and beginTransaction and any exception that
            // escaped the loop.
            if(sessionData.getInstance().debugEnabled) Log.e("dataStore", "Problem while updating or inserting the data",e);
            e.printStackTrace();
        }

    }


    /**
     * Builds SQL text only; nothing runs here. Each filter is optional and null leaves it out. For
     * example ("1", "News", null) gives "... WHERE (services.SERVICE_TYPE_ID = '1') AND
     * (services.GENRE ='News') GROUP BY ...".
     */
    public String distinctServiceByLangGenreQuery(String languageKey,String genreKey, String otherIdentifier){
        // The left joins keep services without a preview or a favourite row.
        // Count(f.service_id_name) counts only matched favourite rows, so FAVOURITE is 0 for a
        // service that is not a favourite. Readers take values by position, so the column order
        // must stay as it is.
        String distinctServicesLangGenreQuery="select services.SERVICE_NAME,services.SERVICE_TYPE_ID,services.SERVICE_ID_NAME,services.GENRE,services.SEC_GENRE, preview_data.PICTUREURI,services.EMERGENCY,services.RECORDABLE,services.FLAG1,services.FLAG2, services.PRICECATEGORY_VALUE, Count(f.service_id_name) as FAVOURITE,services.DESCRIPTION,services.NOWPLAYING,services.NEWARRIVALS,services.EPGENABLED,services.LANGAUGE FROM services LEFT OUTER JOIN preview_data ON services.PDR_ID1 = preview_data.PDR_ID_NAME  LEFT OUTER JOIN FAVOURITES f ON f.SERVICE_ID = services.SERVICE_ID_NAME";

        // WHERE is added only when at least one filter is given; the conditions below are joined
        // with AND.
        if(languageKey!=null || genreKey!=null || otherIdentifier!=null){
            distinctServicesLangGenreQuery=distinctServicesLangGenreQuery+" "+"WHERE ";
        }
        String whereCondition="";

        // The first argument is compared with SERVICE_TYPE_ID and the third with LANGAUGE; each
        // value has its quotes doubled by escapeLiteral.
        if(languageKey!=null){
            whereCondition=whereCondition+"(services.SERVICE_TYPE_ID = '"+escapeLiteral(languageKey)+"')";
        }
        if(genreKey!=null){
            if(whereCondition.length()>0){
                whereCondition=whereCondition+" "+"AND"+" ";
            }
            whereCondition=whereCondition+"(services.GENRE ='"+escapeLiteral(genreKey)+"')";
        }
        if(otherIdentifier!=null){
            if(whereCondition.length()>0){
                whereCondition=whereCondition+" "+"AND"+" ";
            }
            whereCondition=whereCondition+"(services.LANGAUGE ='"+escapeLiteral(otherIdentifier)+"')";
        }

        distinctServicesLangGenreQuery=distinctServicesLangGenreQuery+whereCondition;

        // GROUP BY folds the rows a service gets from several matching favourites into one, and
        // ORDER BY sorts by WEIGHT and then by name.
        distinctServicesLangGenreQuery=distinctServicesLangGenreQuery+" "+"GROUP BY services.SERVICE_NAME,services.SERVICE_ID, " +
                "preview_data.PICTUREURI,services.EMERGENCY, services.WEIGHT ORDER BY services.WEIGHT, " +
                "services.SERVICE_NAME, services.SERVICE_ID, preview_data.PICTUREURI,services.EMERGENCY";
        if(sessionData.getInstance().debugEnabled)Log.i("dataStore", "distinctServiceByLangGenreQuery = " + distinctServicesLangGenreQuery);
        return distinctServicesLangGenreQuery;
    }


    /**
     * Builds the same kind of text as distinctServiceByLangGenreQuery, but its third filter is
     * SEC_GENRE and it also selects PDR_ID2 and VALIDFROM as the last two columns. For example
     * (null, null, "Kids") gives "... WHERE (services.SEC_GENRE ='Kids') GROUP BY ...".
     */
    public String distinctServiceQuery(String languageKey,String genreKey, String secGenreKey){
        String distinctServicesQuery="select services.SERVICE_NAME,services.SERVICE_TYPE_ID,services.SERVICE_ID_NAME,services.GENRE,services.SEC_GENRE, preview_data.PICTUREURI,services.EMERGENCY,services.RECORDABLE,services.FLAG1,services.FLAG2, services.PRICECATEGORY_VALUE, Count(f.service_id_name) as FAVOURITE,services.DESCRIPTION,services.NOWPLAYING,services.NEWARRIVALS,services.EPGENABLED,services.LANGAUGE,services.PDR_ID2,services.VALIDFROM FROM services LEFT OUTER JOIN preview_data ON services.PDR_ID1 = preview_data.PDR_ID_NAME  LEFT OUTER JOIN FAVOURITES f ON f.SERVICE_ID = services.SERVICE_ID_NAME";

        if(languageKey!=null || genreKey!=null || secGenreKey!=null){
            distinctServicesQuery=distinctServicesQuery+" "+"WHERE ";
        }
        String whereCondition="";

        if(languageKey!=null){
            whereCondition=whereCondition+"(services.SERVICE_TYPE_ID = '"+escapeLiteral(languageKey)+"')";
        }
        if(genreKey!=null){
            if(whereCondition.length()>0){
                whereCondition=whereCondition+" "+"AND"+" ";
            }
            whereCondition=whereCondition+"(services.GENRE ='"+escapeLiteral(genreKey)+"')";
        }
        if(secGenreKey!=null){
            if(whereCondition.length()>0){
                whereCondition=whereCondition+" "+"AND"+" ";
            }
            whereCondition=whereCondition+"(services.SEC_GENRE ='"+escapeLiteral(secGenreKey)+"')";
        }

        distinctServicesQuery=distinctServicesQuery+whereCondition;

        distinctServicesQuery=distinctServicesQuery+" "+"GROUP BY services.SERVICE_NAME,services.SERVICE_ID, " +
                "preview_data.PICTUREURI,services.EMERGENCY, services.WEIGHT ORDER BY services.WEIGHT, " +
                "services.SERVICE_NAME, services.SERVICE_ID, preview_data.PICTUREURI,services.EMERGENCY";
        if(sessionData.getInstance().debugEnabled)Log.i("dataStore", "distinctServiceQuery = " + distinctServicesQuery);
        return distinctServicesQuery;
    }

    /**
     * Without a type id all distinct LANGAUGE values are listed; with "4" the text becomes "SELECT
     * DISTINCT LANGAUGE FROM SERVICES WHERE SERVICE_TYPE_ID='4'".
     */
    public String distinctLanguageQuery( String serviceTypeId){

        String languageQuery="SELECT DISTINCT LANGAUGE FROM SERVICES";

        if(serviceTypeId!=null) languageQuery="SELECT DISTINCT LANGAUGE FROM SERVICES WHERE SERVICE_TYPE_ID='"+escapeLiteral(serviceTypeId)+"'";

        if(sessionData.getInstance().debugEnabled)Log.i("dataStore", "distinctLanguageQuery = " + languageQuery);
        return languageQuery;

    }

    /**
     * Joins the item's references to services by comparing the numeric SERVICE_REF_ID with
     * SERVICES.SERVICE_ID, so a reference is listed only when those two numbers are equal; the
     * item is chosen by name and the rows are sorted by service name.
     */
    public String packDetailsQuery(String purchaseItemName) {
        String packQuery = "SELECT a.SERVICE_REF_ID_NAME,b.SERVICE_NAME, b.SERVICE_TYPE_ID,b.SERVICE_TYPE_NAME FROM SERVICE_REFERENCE a "
                + "INNER JOIN SERVICES b ON a.SERVICE_REF_ID = b.SERVICE_ID "
                + "WHERE a.SPURCHASEITEM_ID_NAME='" + escapeLiteral(purchaseItemName) + "'"
                + "ORDER BY b.SERVICE_NAME";
        if (sessionData.getInstance().debugEnabled)
            Log.i("dataStore", "getPackDetails = " + packQuery);
        return packQuery;
    }

    /**
     * Selects one service by SERVICE_ID_NAME. The column list ends with VALIDFROM and has neither
     * LANGAUGE nor PDR_ID2, so positional readers must not reuse the indexes of the other service
     * queries.
     */
    public String serviceByNameQuery(String serviceName) {
        String queryString = null;
        queryString = "select services.SERVICE_NAME,services.SERVICE_TYPE_ID,services.SERVICE_ID_NAME,services.GENRE,services.SEC_GENRE, preview_data.PICTUREURI,services.EMERGENCY,services.RECORDABLE,services.FLAG1,services.FLAG2, services.PRICECATEGORY_VALUE, Count(f.service_id_name) as FAVOURITE,services.DESCRIPTION,services.NOWPLAYING,services.NEWARRIVALS,services.EPGENABLED,services.VALIDFROM FROM services LEFT OUTER JOIN preview_data ON services.PDR_ID1 = preview_data.PDR_ID_NAME  LEFT OUTER JOIN FAVOURITES f ON f.SERVICE_ID = services.SERVICE_ID_NAME WHERE services.SERVICE_ID_NAME ='"+escapeLiteral(serviceName)+"'" +
                " GROUP BY services.SERVICE_NAME,services.SERVICE_ID, preview_data.PICTUREURI,services.EMERGENCY, services.WEIGHT ORDER BY services.WEIGHT, services.SERVICE_NAME, services.SERVICE_ID, preview_data.PICTUREURI,services.EMERGENCY";
        return queryString;
    }

    /**
     * The argument is placed inside IN (...) without escaping or quoting, so the caller must pass
     * a ready list of literals, for example "'p1','p2'".
     */
    public String servicesByPdrIdQuery(String pdr_id) {
        String queryString = null;
        queryString = "select services.SERVICE_NAME,services.SERVICE_TYPE_ID,services.SERVICE_ID_NAME,services.GENRE,services.SEC_GENRE, preview_data.PICTUREURI,services.EMERGENCY,services.RECORDABLE,services.FLAG1,services.FLAG2, services.PRICECATEGORY_VALUE, Count(f.service_id_name) as FAVOURITE,services.DESCRIPTION,services.NOWPLAYING,services.NEWARRIVALS,services.EPGENABLED,services.PDR_ID2  FROM services LEFT OUTER JOIN preview_data ON services.PDR_ID1 = preview_data.PDR_ID_NAME  LEFT OUTER JOIN FAVOURITES f ON f.SERVICE_ID = services.SERVICE_ID_NAME WHERE services.PDR_ID2 IN ("+pdr_id+")" +
                " GROUP BY services.SERVICE_NAME,services.SERVICE_ID, preview_data.PICTUREURI,services.EMERGENCY, services.WEIGHT ORDER BY services.WEIGHT, services.SERVICE_NAME, services.SERVICE_ID, preview_data.PICTUREURI,services.EMERGENCY";
        return queryString;
    }

    public String searchQuery(String searchText) {
        // quotes in the search text are doubled so they stay inside the LIKE literal
        String escapedText = searchText == null ? null : searchText.replace("'", "''");
        String queryString = null;
        // Spaces are removed from SERVICE_NAME but not from the search text: "rMov" matches "Star
        // Movies" through "StarMovies", while a search text containing a space never matches.
        // Service types 15 and 25 are left out, and a null search text searches for the word null.
        queryString = "select services.SERVICE_NAME,services.SERVICE_TYPE_ID,services.SERVICE_ID_NAME,services.GENRE,services.SEC_GENRE, preview_data.PICTUREURI,services.EMERGENCY,services.RECORDABLE,services.FLAG1,services.FLAG2, services.PRICECATEGORY_VALUE, Count(f.service_id_name) as FAVOURITE,services.DESCRIPTION,services.NOWPLAYING,services.NEWARRIVALS,services.SERVICE_TYPE_NAME,services.EPGENABLED,services.SERVICE_ID,services.LANGAUGE,services.GLOBAL_SERVICE_ID FROM services LEFT OUTER JOIN preview_data ON services.PDR_ID1 = preview_data.PDR_ID_NAME  LEFT OUTER JOIN FAVOURITES f ON f.SERVICE_ID = services.SERVICE_ID_NAME WHERE (replace(SERVICE_NAME,' ','') LIKE '%"+escapedText+"%')  AND (SERVICE_TYPE_ID NOT IN ('15','25') ) " +
                " GROUP BY services.SERVICE_NAME,services.SERVICE_ID, preview_data.PICTUREURI," +
                "services.EMERGENCY, services.WEIGHT ORDER BY services.WEIGHT, services.SERVICE_NAME, " +
                "services.SERVICE_ID, preview_data.PICTUREURI,services.EMERGENCY";
        if(sessionData.getInstance().debugEnabled)Log.i("dataStore", "getSearchQuery = " +queryString);
        return queryString;
    }

    /**
     * Holds one row as column values in text form, in the order of the query's columns; readData
     * creates one per row. It is an inner class, so each instance is tied to a dataStore.
     */
    public class CustomCursor {
        public List<String> values = new ArrayList<String>();
    }

    /**
     * Doubles every single quote so a value stays inside a SQL string literal: O'Neil becomes
     * O''Neil. Null is returned as null, which string concatenation then writes as the text null.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public String showSubscriptionOptionsQuery(String serviceId,String otherServiceId){
        String queryString = null;

            // Joins open purchase items (PITEM_CLOSED 'false') to their purchase data by item name
            // and to their service references; the parenthesis opened around the service condition
            // is closed after the optional second service id.
            queryString = "SELECT DISTINCT pi.PURCHASEITEM_ID_NAME, pi.PURCHASEITEM_NAME, pd.PURCHASEDATA_ID_NAME, pd.DESCRIPTION," +
                    "pd.SUBSCRIPTION_TYPE,pd.CURRENCY,pd.MONETARY_PRICE,pd.SUBSCRIPTION_PERIOD,pd.TOU_TERMSOFUSETEXT," +
                    "pd.PCOPERATOR,pd.PCINAPP,pd.PCTHIRDPARTY,pd.PCTHIRDPARTYDESC,pi.DESCRIPTION  FROM purchase_item pi INNER JOIN purchase_data pd ON pi.PURCHASEITEM_ID_NAME = pd.PURCHASE_ITEM_REFERENCE_ID " +
                    "INNER JOIN SERVICE_REFERENCE sf ON pi.PURCHASEITEM_ID_NAME = sf.SPURCHASEITEM_ID_NAME " +
                    "WHERE pi.PITEM_CLOSED='false' AND ( sf.SERVICE_REF_ID_NAME='"+escapeLiteral(serviceId)+"'";


            // The second service id is added with OR inside the parentheses, so items offered for
            // either service are listed.
            if(otherServiceId!=null){
                queryString = queryString + "OR sf.SERVICE_REF_ID_NAME = '"+escapeLiteral(otherServiceId)+"'";

            }
        queryString = queryString+" )";

        // A network type of -1 adds no filter. Otherwise items with NETWORK '1' are always kept,
        // plus those matching the network type plus 2: network type 0 gives NETWORK '1' or '2',
        // and 1 gives '1' or '3'.
        if(sessionData.getInstance().networkType != -1){
            queryString = queryString+" AND (NETWORK='1' OR NETWORK='"+(sessionData.getInstance().networkType+2)+"') ";
        }
        
        // A null sim type adds no billing filter at all. A text that does not parse, or any number
        // other than 0 or 1, becomes -1.
        if (sessionData.getInstance().simType != null) {
            int simType = -1;
            try { simType = Integer.parseInt(sessionData.getInstance().simType); } catch (Exception e) { }
            switch (simType) {
            case 0: // Setting 0, 1 for BillingType.
                simType = 0;
                break;

            case 1: // Setting 0, 1 for BillingType.
                simType = 1;
                break;
                
            default:
                simType = -1;
                break;
            }
            
            // Sim type 0 or 1 keeps rows with BILLINGTYPE '2' or that value, so "1" gives '2' or
            // '1'. For -1 both alternatives are '-1', so only rows stored with billing type -1 are
            // listed.
            if ( simType > -1) {
                queryString = queryString+" AND (BILLINGTYPE='2' OR BILLINGTYPE='"+(simType)+"') ";
            }
            else {
                queryString = queryString+" AND (BILLINGTYPE='-1' OR BILLINGTYPE='"+(simType)+"') ";
            }
        }

        // Items come out in PURCHASE_ITEM weight order.
        queryString = queryString + " ORDER BY pi.WEIGHT";
        if(sessionData.getInstance().debugEnabled) Log.i("dataStore", "showSubscriptionOptions = "+queryString);
        return queryString;
    }

    /**
     * Inner SQLiteOpenHelper that creates the schema from the table strings of the enclosing
     * instance; onCreate runs only when the database file is created for the first time.
     */
    public class dataStoreHelper extends SQLiteOpenHelper{
        public dataStoreHelper(Context context, String name,
                               SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // SERVICES is created before FAVOURITES, whose column refers to it. A failure is
            // logged and swallowed, so the tables after the failing statement are not created, and
            // since onCreate ends normally the helper treats the database as created and will not
            // run it again.
            try{
                db.execSQL(servicesTableSql);
                db.execSQL(serviceTypeTableSql);
                db.execSQL(previewDataTableSql);
                db.execSQL(accessTableSql);
                db.execSQL(purchaseDataTableSql);
                db.execSQL(purchaseItemTableSql);
                db.execSQL(subscriptionDetailsTableSql);
                db.execSQL(favouritesTableSql);
                db.execSQL(serviceReferenceTableSql);
                db.execSQL(applicationConfigTableSql);
                db.execSQL(notificationTableSql);
                db.execSQL(feedbackTableSql);
                db.execSQL(blacklistTableSql);
                db.execSQL(accessTypesTableSql);
                


            }
            catch(SQLException e){
                if(sessionData.getInstance().debugEnabled)Log.e("dataStore", "Exception while creating data store"+e.getMessage(),e);
            }
            catch(Exception e){
                if(sessionData.getInstance().debugEnabled)Log.e("dataStore", "Exception while creating data store",e);
            }
        }
        

        /**
         * Nothing is done on upgrade; the version passed in the constructor is 1, and raising it
         * would leave the existing tables unchanged because the CREATE statements run only in
         * onCreate.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Every operation calls this first, so each works on a freshly opened handle.
     */
    public void reopenDatabase() {
        if(database == null){
            database = helper.getWritableDatabase();
        }
        else{
            // Ending a transaction that was never marked successful rolls back its writes, so any
            // work still open on the handle, from this or another caller, is discarded before the
            // handle is closed.
            if(database.inTransaction()){
                database.endTransaction();
            }
            database.close();
            database = helper.getWritableDatabase();
        }
    }

    /*Removes all the expired data.
     * */
    public void deleteExpiredData(long currentTime){
        // Runs without a transaction, so each step commits on its own and a failure keeps
        // everything removed so far. currentTime must be on the same scale as the stored VALIDTO
        // values; every comparison is strict, so with currentTime 1000 a row with VALIDTO 999 goes
        // and one with 1000 stays.
        try{
            reopenDatabase();
            //deleting expired rows from each table
            int rowsDeleted=database.delete("ACCESS", "VALIDTO<"+currentTime, null);
            if(sessionData.getInstance().debugEnabled) Log.i("dataStore", rowsDeleted+" rows have been exipired and deleted from access data store");
            rowsDeleted=0;
            // Expired purchase data is only a candidate: a row still named by a stored
            // subscription is kept.
            String queryString="SELECT PURCHASEDATA_ID FROM PURCHASE_DATA WHERE VALIDTO < '"+currentTime+"'";
            Cursor subscCursor = database.rawQuery(queryString, null);
            if(subscCursor!=null){
                rowsDeleted=subscCursor.getCount();
                if(sessionData.getInstance().debugEnabled) Log.i("dataStore", rowsDeleted+" rows have been exipired from purchasedata data store");
                if (subscCursor.moveToFirst()) {
                    do {
                        boolean isDeleted=true;
                        if(sessionData.getInstance().debugEnabled) Log.i("dataStore",rowsDeleted+"SELECT PDATA_REF FROM SUBSCRIPTION_DETAILS WHERE PDATA_REF = '"+subscCursor.getString(0)+"'");
                        // PDATA_REF holds the absolute hash of the purchase data name, which is
                        // compared here with the PURCHASEDATA_ID value of the expired row.
                        Cursor subsCountCursor = database.rawQuery("SELECT PDATA_REF FROM SUBSCRIPTION_DETAILS WHERE PDATA_REF = '"+subscCursor.getString(0)+"'", null);
                        if(subsCountCursor!=null){
                            if(subsCountCursor.getCount()>0){
                                isDeleted=false;
                                if(sessionData.getInstance().debugEnabled) Log.i("dataStore", "have subscription s data");
                            }
                            subsCountCursor.close();
                        }

                        if(isDeleted){
                            // Reached only when no subscription refers to the row.
                            rowsDeleted=database.delete("PURCHASE_DATA", "PURCHASEDATA_ID" + "=" + subscCursor.getString(0), null);
                            if(sessionData.getInstance().debugEnabled) Log.i("dataStore", rowsDeleted+" rows have been exipired and deleted from purchaseData data store");
                        }

                    }while(subscCursor.moveToNext());
                }
                subscCursor.close();
            }

            //Trying to delete the cached images from the files directory
            try{

                String imageQueryString="SELECT PICTUREURI,PDR_ID_NAME FROM PREVIEW_DATA WHERE VALIDTO <'"+currentTime+"'";

                Cursor filesCursor = database.rawQuery(imageQueryString, null);
                if(filesCursor!=null){
                    if (filesCursor.moveToFirst()) {
                        do {
                            String imageUrl = filesCursor.getString(0);
                            // The cached file is named by the absolute hash code of the picture
                            // URL, in the app files directory: a URL hashing to 96354 maps to
                            // files/96354.
                            int hashcode = imageUrl.hashCode();
                            if (hashcode < 0) {hashcode = hashcode * -1;}
                            File fileReference = new File(context.getFilesDir() + "/" + hashcode);
                            if (fileReference.exists()) {
                                fileReference.delete();
                            }
                            String pdrIdName=filesCursor.getString(1);

                            if(sessionData.getInstance().debugEnabled) Log.i("dataStore", "deleting the image for the "+pdrIdName+" with url "+imageUrl);
                        }while(filesCursor.moveToNext());
                    }
                    filesCursor.close();
                }
            }
            catch(Exception e){
                if(sessionData.getInstance().debugEnabled) Log.e("dataStore", "Exception in deleting the expired image data "+e.getMessage());
                e.printStackTrace();
            }

            //deleting the expired data from the previewDataTable
            rowsDeleted=database.delete("PREVIEW_DATA", "VALIDTO<"+currentTime, null);
            if(sessionData.getInstance().debugEnabled) Log.i("dataStore", rowsDeleted+" rows have been exipired and deleted from previewdata data store");

            //delete the expired data from the services table
            rowsDeleted=database.delete("SERVICES", "VALIDTO<"+currentTime, null);
            if(sessionData.getInstance().debugEnabled) Log.i("dataStore", rowsDeleted+" rows have been exipired and deleted from services data store");

            // As with purchase data, an expired item is kept while a subscription row refers to it
            // through PITEM_REF.
            String deletePitemQueryString="SELECT PURCHASEITEM_ID FROM PURCHASE_ITEM WHERE VALIDTO < '"+currentTime+"'";
            Cursor deleteItemCursor = database.rawQuery(deletePitemQueryString, null);
            if(deleteItemCursor!=null){
                rowsDeleted=deleteItemCursor.getCount();
                if(sessionData.getInstance().debugEnabled) Log.i("dataStore", rowsDeleted+" rows have been exipired from purchaseitem data store");
                if (deleteItemCursor.moveToFirst()) {
                    do {
                        boolean isDeleted=true;
                        if(sessionData.getInstance().debugEnabled) Log.i("dataStore",rowsDeleted+"SELECT PITEM_REF FROM SUBSCRIPTION_DETAILS WHERE PITEM_REF = '"+deleteItemCursor.getString(0)+"'");
                        Cursor subsCountCursor = database.rawQuery("SELECT PITEM_REF FROM SUBSCRIPTION_DETAILS WHERE PITEM_REF = '"+deleteItemCursor.getString(0)+"'", null);
                        if(subsCountCursor!=null){
                            if(subsCountCursor.getCount()>0){
                                isDeleted=false;
                                if(sessionData.getInstance().debugEnabled) Log.i("dataStore", "have subscription s data");
                            }
                            subsCountCursor.close();
                        }

                        if(isDeleted){
                             // References of the item are deleted before the item itself, so no
                             // SERVICE_REFERENCE row points at a removed item.
                             rowsDeleted=database.delete("SERVICE_REFERENCE", "SPURCHASEITEM_ID" + "=" + deleteItemCursor.getString(0), null);
                            if(sessionData.getInstance().debugEnabled) Log.i("dataStore", rowsDeleted+" rows have been exipired and deleted from service reference data store::"+deleteItemCursor.getString(0));
                            rowsDeleted=database.delete("PURCHASE_ITEM", "PURCHASEITEM_ID" + "=" + deleteItemCursor.getString(0), null);
                            if(sessionData.getInstance().debugEnabled) Log.i("dataStore", rowsDeleted+" rows have been exipired and deleted from purchaseItem data store");
                        }

                    }while(deleteItemCursor.moveToNext());
                }
                deleteItemCursor.close();
            }

        }
        catch(Exception e){
            // Any failure outside the image step ends the remaining steps; earlier deletions stay,
            // as no transaction wraps them.
            if(sessionData.getInstance().debugEnabled) Log.e("dataStore","Exception:",e);
            e.printStackTrace();
        }
    }

    /**
     * Reads the requested columns from the given table, one map per row.
     * @param tableName - Table from which we need to read the data
     * @param requiredColumns - Set of columns to be extracted from the respective table
     * @param whereColumnKey - key for the where condition
     * @param whereColumnValue - value for the where condition
     * @param toEncrypt - when true, rows are not filtered by VALIDTO
     * @param isProcessHeader - when true, rows are not filtered by VALIDTO
     * @return the rows keyed by column name, or null when no columns are requested.
     */

    public List<HashMap<String, String>> readCustomData (String tableName, List<String> requiredColumns, String whereColumnKey, String whereColumnValue, boolean toEncrypt,boolean isProcessHeader) {
        // A null table returns null before the database is opened. reopenDatabase and
        // beginTransaction run outside the try, so their failures reach the caller.
        if(tableName==null){ return null; }
        List<HashMap<String, String>> resultList = new ArrayList<HashMap<String, String>>();
        String query=null;
        reopenDatabase();

        // The transaction wraps only reads; it is marked successful on the normal path and ended
        // in the finally block on every path.
        database.beginTransaction();
        try {
            if (requiredColumns.size() != 0) {
                String queryReadyColumn = null;
                // Joins the names with commas, ["A","B"] becoming "A,B"; the first name sets the
                // text and each later one adds a comma before it.
                for (int i=0; i<requiredColumns.size(); i++) {
                    if (queryReadyColumn != null && queryReadyColumn.length() != 0) {queryReadyColumn = queryReadyColumn + ",";}
                    queryReadyColumn = (queryReadyColumn == null)?requiredColumns.get(i):queryReadyColumn+requiredColumns.get(i);
                }

                String[] selectionArgs = null;
                    query = "SELECT " + queryReadyColumn;
                    query += " FROM " + tableName;
                    // The where clause is used only when both key and value are given; the value
                    // is bound as an argument, but the key and table name go into the text as they
                    // are.
                    if (whereColumnKey != null && whereColumnValue != null) {
                        query += " WHERE " + whereColumnKey + "=?";
                        selectionArgs = new String[]{whereColumnValue};

                        // Rows with VALIDTO at or before the current NTP time in seconds are
                        // hidden, except for the two tables without a VALIDTO column or when
                        // either flag is true. For example at time 5000 a row with VALIDTO 5000 is
                        // not returned.
                        if(!tableName.equalsIgnoreCase("APPLICATIONCONFIGTABLE") && !tableName.equalsIgnoreCase("SUBSCRIPTION_DETAILS")
                        		&& !toEncrypt && !isProcessHeader)
                        query+=" AND VALIDTO > '"+TimeStamp.getNtpTimeSeconds()+"'";
                        	

                    } else {
                        if(!tableName.equalsIgnoreCase("APPLICATIONCONFIGTABLE") && !tableName.equalsIgnoreCase("SUBSCRIPTION_DETAILS")
                        		&& !toEncrypt && !isProcessHeader)
                        query+= " WHERE VALIDTO > '"+TimeStamp.getNtpTimeSeconds()+"'";
                    }

                    // PURCHASE_ITEM rows come back in weight order; the ORDER BY is appended after
                    // any where clause.
                    if(  tableName.equalsIgnoreCase( "PURCHASE_ITEM")  )
                    {
                    	query+= " ORDER BY WEIGHT";
                    }

                if (sessionData.getInstance().debugEnabled) Log.i("dataStore", "Query for reading custom entry " + query);

                Cursor cursor = database.rawQuery(query, selectionArgs);
                if(cursor!=null && cursor.getCount()>0){
                    if (cursor.moveToFirst()) {
                        do {
                            HashMap<String, String> resultHash = new HashMap<String, String>();
                            // Values are read by position, so map key i gets the i-th selected
                            // column, and every value, numbers included, is returned as text.
                            for (int i = 0; i < requiredColumns.size(); i++) {
                                resultHash.put(requiredColumns.get(i), cursor.getString(i));
                            }
                            resultList.add(resultHash);
                        } while(cursor.moveToNext());
                    }
                }
                if (cursor!=null) { cursor.close(); }

                database.setTransactionSuccessful();
                // Returning inside the try still runs the finally block, which ends the
                // transaction.
                return resultList;
            }
        } catch (Exception e) {
            if (sessionData.getInstance().debugEnabled) Log.e("dataStore", "Exception while readCustomData for the table:" + tableName + "of data" + requiredColumns ,e);
            e.printStackTrace();
            // On failure the rows collected so far are returned, possibly an empty list, rather
            // than null.
            return resultList;
        }
        finally{
            database.endTransaction();
        }
        // Reached only when requiredColumns is empty, so an empty column list yields null.
        return null;
    }

    /**
     * Reads the requested columns from the given table and maps each row to its fragment type.
     * @param tableName - Table from which we need to read the data
     * @param requiredColumns - Set of columns to be extracted from the respective table, all columns when empty
     * @param whereColumnKey - key for the where condition
     * @param whereColumnValue - value for the where condition
     * @return the fragments read, or null when nothing was found.
     */
    public List<BaseFragment> readEntries (String tableName, List<String> requiredColumns, String whereColumnKey, String whereColumnValue) {
        // A null table returns null before opening; reopenDatabase and beginTransaction run
        // outside the try, so their failures reach the caller.
        if (tableName==null) { return null; }
        String query = null;
        reopenDatabase();
        database.beginTransaction();
        // Stays null when the query finds no rows, so callers get null both for no data and for a
        // failure.
        List<BaseFragment> list=null;
        try {
            // An empty column list selects every column; fillFragments then gets the cursor's own
            // column names.
            if (requiredColumns.size() == 0) {
                String queryReadyColumn = "*";
                query = "SELECT " + queryReadyColumn;
            } else {
                String queryReadyColumn = null;
                for (int i=0; i<requiredColumns.size(); i++) {
                    if (queryReadyColumn != null && queryReadyColumn.length() != 0) {queryReadyColumn = queryReadyColumn + ",";}
                    queryReadyColumn = (queryReadyColumn == null)?requiredColumns.get(i):queryReadyColumn+requiredColumns.get(i);
                }

                query = "SELECT " + queryReadyColumn;
            }
            String[] selectionArgs = null;
                query += " FROM " + tableName;
                // The where value is bound as an argument; the key and table name go into the text
                // as they are.
                if (whereColumnKey != null && whereColumnValue != null) {
                    query += " WHERE " + whereColumnKey + "=?";
                    selectionArgs = new String[]{whereColumnValue};
                    // The VALIDTO filter is skipped for the four tables without that column, so
                    // their rows are never hidden by age.
                    if(!tableName.equalsIgnoreCase("APPLICATIONCONFIGTABLE") && !tableName.equalsIgnoreCase("SUBSCRIPTION_DETAILS")
                    && !(tableName.equalsIgnoreCase("SERVICE_REFERENCE")) && ! (tableName.equalsIgnoreCase("NOTIFICATION_MAINTABLE")))
                    query+=" AND VALIDTO > '"+TimeStamp.getNtpTimeSeconds()+"'";
                } else {
                    if(!tableName.equalsIgnoreCase("APPLICATIONCONFIGTABLE") && !tableName.equalsIgnoreCase("SUBSCRIPTION_DETAILS")
                        		&& !(tableName.equalsIgnoreCase("SERVICE_REFERENCE")) && ! (tableName.equalsIgnoreCase("NOTIFICATION_MAINTABLE")))
                     query += " WHERE VALIDTO > '"+TimeStamp.getNtpTimeSeconds()+"'";
                }

            if (sessionData.getInstance().debugEnabled) Log.i("dataStore", "Query for reading an entry " + query);

                    Cursor cursor = database.rawQuery(query, selectionArgs);
                    if(cursor!=null && cursor.getCount()>0){
                            // The cursor is filled into fragments before it is closed; with "*"
                            // the names come from the cursor itself.
                            list=fillFragments(cursor, tableName, requiredColumns.size() == 0 ? Arrays.asList(cursor.getColumnNames()) : requiredColumns);
                        cursor.close();
                    }
                    else{
                        if(sessionData.getInstance().debugEnabled) Log.w("dataStore", "No Data found in datastore while reading query "+query);
                    }
                    if(cursor!=null){
                        cursor.close();
                    }
                        // Marked successful only after the read finished; on failure the catch
                        // returns null and the finally block still ends the transaction.
                        database.setTransactionSuccessful();

        } catch (Exception e) {
            if (sessionData.getInstance().debugEnabled) Log.e("dataStore", "Exception while reading data for the table:" + tableName + "of data" + requiredColumns ,e);
            e.printStackTrace();
            return null;
        }
        finally{
            database.endTransaction();
        }
        return list;
    }
    
    /**
     * Turns every cursor row into a fragment of the type that matches the table, tagged with the
     * table name. A table with no branch below gives an empty list, and a requested column with no
     * branch is read by no branch and left out.
     */
    public List<BaseFragment> fillFragments(Cursor cursor,String tableName,List<String> requiredColumns){
        List<BaseFragment> resultList = new ArrayList<BaseFragment>();
        
        // Column positions are looked up once by name. getColumnIndex gives -1 for a name the
        // cursor lacks, and the read with -1 then throws, which readEntries catches and turns into
        // null, so every requested name must be a selected column.
        HashMap<String,Integer> columnIndexes=new HashMap<String, Integer>();
        for(int i=0;i<requiredColumns.size();i++){
            columnIndexes.put(requiredColumns.get(i), cursor.getColumnIndex(requiredColumns.get(i)));
        }
        
        // Table names and column names are both matched case-insensitively.
        if(tableName.equalsIgnoreCase("SERVICES")){
            if (cursor.moveToFirst()) {
                do {
                    ServiceFragment fragment=new ServiceFragment();
                    fragment.tableName=tableName;
                    for (int i = 0; i < requiredColumns.size(); i++) {
                       if(requiredColumns.get(i).equalsIgnoreCase("GLOBAL_SERVICE_ID")){
                           fragment.globalServiceId= cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                       }
                       else if(requiredColumns.get(i).equalsIgnoreCase("SERVICE_ID_NAME")){
                           fragment.serviceIdName=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                       }
                       else if(requiredColumns.get(i).equalsIgnoreCase("SERVICE_ID")){
                           // SERVICE_ID, WEIGHT and USAGE are read as integers and VALIDFROM and
                           // VALIDTO as longs; every other services column is read as text.
                           fragment.serviceId=cursor.getInt(columnIndexes.get(requiredColumns.get(i)));
                       }
                       else if(requiredColumns.get(i).equalsIgnoreCase("VERSION")){
                           fragment.version=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                       }
                       else if(requiredColumns.get(i).equalsIgnoreCase("VALIDFROM")){
                           fragment.validFrom=cursor.getLong(columnIndexes.get(requiredColumns.get(i)));
                       }
                       else if(requiredColumns.get(i).equalsIgnoreCase("VALIDTO")){
                           fragment.validTo=cursor.getLong(columnIndexes.get(requiredColumns.get(i)));
                       }
                       else if(requiredColumns.get(i).equalsIgnoreCase("WEIGHT")){
                           fragment.weight=cursor.getInt(columnIndexes.get(requiredColumns.get(i)));
                       }
                       else if(requiredColumns.get(i).equalsIgnoreCase("EMERGENCY")){
                           fragment.emergency=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                       }
                       else if(requiredColumns.get(i).equalsIgnoreCase("RECORDABLE")){
                           fragment.recordable= cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                       }
                       else if(requiredColumns.get(i).equalsIgnoreCase("FLAG1")){
                           fragment.flag1=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                       }
                       else if(requiredColumns.get(i).equalsIgnoreCase("EPGENABLED")){
                           fragment.epgEnabled=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                       }
                       
                       else if(requiredColumns.get(i).equalsIgnoreCase("FLAG2")){
                           fragment.flag2=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                       }
                       else if(requiredColumns.get(i).equalsIgnoreCase("SERVICE_TYPE_NAME")){
                           fragment.serviceTypeName=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                       }
                       else if(requiredColumns.get(i).equalsIgnoreCase("SERVICE_TYPE_IMAGE")){
                           fragment.serviceTypeImage=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                       }
                       else if(requiredColumns.get(i).equalsIgnoreCase("SERVICE_TYPE_ID")){
                           fragment.serviceTypeId=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                       }
                       else if(requiredColumns.get(i).equalsIgnoreCase("DISPLAY_NAME")){
                           fragment.displayName=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                       }
                       else if(requiredColumns.get(i).equalsIgnoreCase("SERVICE_NAME")){
                           fragment.serviceName=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                       }
                       else if(requiredColumns.get(i).equalsIgnoreCase("DESCRIPTION")){
                           fragment.description=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                       }
                       else if(requiredColumns.get(i).equalsIgnoreCase("GENRE_TYPE")){
                           fragment.genreType=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                       }
                       else if(requiredColumns.get(i).equalsIgnoreCase("SEC_GEN_TYPE")){
                           fragment.secondaryGenreType=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                       }
                       else if(requiredColumns.get(i).equalsIgnoreCase("GENRE")){
                           fragment.genre=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                       }
                       else if(requiredColumns.get(i).equalsIgnoreCase("SEC_GENRE")){
                           fragment.secondaryGenre=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                       }
                       else if(requiredColumns.get(i).equalsIgnoreCase("PDR_ID1")){
                           fragment.pdrId1=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                       }
                       else if(requiredColumns.get(i).equalsIgnoreCase("PDR_ID2")){
                           fragment.pdrId2=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                       }
                       else if(requiredColumns.get(i).equalsIgnoreCase("USAGE")){
                           fragment.usage=cursor.getInt(columnIndexes.get(requiredColumns.get(i)));
                       }
                       else if(requiredColumns.get(i).equalsIgnoreCase("MOVIE_DESCRIPTION")){
                           fragment.movieDescription=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                       }
                       else if(requiredColumns.get(i).equalsIgnoreCase("MOVIE_CATEGORY")){
                           fragment.movieCategory=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                       }
                       else if(requiredColumns.get(i).equalsIgnoreCase("MOVIE_LANGAUGE")){
                           fragment.movieLanguage=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                       }
                       else if(requiredColumns.get(i).equalsIgnoreCase("MOVIE_DIRECTOR")){
                           fragment.movieDirector=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                       }
                       else if(requiredColumns.get(i).equalsIgnoreCase("MOVIE_ARTISTS")){
                           fragment.movieArtists=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                       }
                       else if(requiredColumns.get(i).equalsIgnoreCase("PRICECATEGORY_ID")){
                           fragment.priceCategoryId=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                       }
                       else if(requiredColumns.get(i).equalsIgnoreCase("PRICECATEGORY_VALUE")){
                           fragment.priceCategoryValue=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                       }
                       else if(requiredColumns.get(i).equalsIgnoreCase("MOVIE_PARENTALRATING")){
                           fragment.movieParentalRating=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                       }

                       else if(requiredColumns.get(i).equalsIgnoreCase("MOVIE_RATING_VALUE")){
                           fragment.movieRatingValue=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                       }
                       else if(requiredColumns.get(i).equalsIgnoreCase("MOVIE_RATING_NAME")){
                           fragment.movieRatingName=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                       }
                       else if(requiredColumns.get(i).equalsIgnoreCase("MOVIE_LENGTH")){
                           fragment.movieLength=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                       }
                       else if(requiredColumns.get(i).equalsIgnoreCase("LANGAUGE")){
                           fragment.language=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                       }
                    }
                    resultList.add(fragment);
                } while (cursor.moveToNext());
            }
        }
        else if(tableName.equalsIgnoreCase("PREVIEW_DATA")){
            if (cursor.moveToFirst()) {
                do {
                    PreviewFragment fragment=new PreviewFragment();
                    fragment.tableName=tableName;
                    for (int i = 0; i < requiredColumns.size(); i++) {
                       if(requiredColumns.get(i).equalsIgnoreCase("PDR_ID")){
                           // PDR_ID comes back as idHash, the field saveFragments stores in that
                           // column, so a preview fragment survives a save and read unchanged in
                           // its key.
                           fragment.idHash=cursor.getInt(columnIndexes.get(requiredColumns.get(i)));
                       }
                       else if(requiredColumns.get(i).equalsIgnoreCase("PDR_ID_NAME")){
                           fragment.pdrIdName=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                       }
                       else if(requiredColumns.get(i).equalsIgnoreCase("VERSION")){
                           fragment.version=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                       }
                       else if(requiredColumns.get(i).equalsIgnoreCase("VALIDFROM")){
                           fragment.validFrom=cursor.getLong(columnIndexes.get(requiredColumns.get(i)));
                       }
                       else if(requiredColumns.get(i).equalsIgnoreCase("VALIDTO")){
                           fragment.validTo=cursor.getLong(columnIndexes.get(requiredColumns.get(i)));
                       }
                       else if(requiredColumns.get(i).equalsIgnoreCase("PICTUREURI")){
                           fragment.pictureUri=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                       }
                       else if(requiredColumns.get(i).equalsIgnoreCase("MIMETYPE")){
                           fragment.mimeType=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                       }
                    }
                    resultList.add(fragment);
                } while (cursor.moveToNext());
            }
        }
        else if(tableName.equalsIgnoreCase("ACCESS")){
            if (cursor.moveToFirst()) {
                do {
                    AccessFragment fragment=new AccessFragment();
                    fragment.tableName=tableName;
                    for (int i = 0; i < requiredColumns.size(); i++) {
                       if(requiredColumns.get(i).equalsIgnoreCase("CIRCLE_NAME")){
                           fragment.circleName=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                       }
                       else if(requiredColumns.get(i).equalsIgnoreCase("CIRCLE_ID")){
                           fragment.circleId=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                       }
                       else if(requiredColumns.get(i).equalsIgnoreCase("ACCESS_ID")){
                           // ACCESS_ID, VERSION, ACCESS_TYPE, ACCESS_TYPE_ID and
                           // BANDWIDTHREQUIREMENT are read as integers.
                           fragment.accessId=cursor.getInt(columnIndexes.get(requiredColumns.get(i)));
                       }
                       else if(requiredColumns.get(i).equalsIgnoreCase("ACCESS_ID_NAME")){
                           fragment.accessIdName=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                       }
                       else if(requiredColumns.get(i).equalsIgnoreCase("VERSION")){
                           fragment.version=cursor.getInt(columnIndexes.get(requiredColumns.get(i)));
                       }
                       else if(requiredColumns.get(i).equalsIgnoreCase("VALIDFROM")){
                           fragment.validFrom=cursor.getLong(columnIndexes.get(requiredColumns.get(i)));
                       }
                       else if(requiredColumns.get(i).equalsIgnoreCase("VALIDTO")){
                           fragment.validTo=cursor.getLong(columnIndexes.get(requiredColumns.get(i)));
                       }
                       else if(requiredColumns.get(i).equalsIgnoreCase("ACCESS_TYPE")){
                           fragment.accessType=cursor.getInt(columnIndexes.get(requiredColumns.get(i)));
                       }
                       else if(requiredColumns.get(i).equalsIgnoreCase("ACCESS_TYPE_ID")){
                           fragment.accessTypeId=cursor.getInt(columnIndexes.get(requiredColumns.get(i)));
                       }
                       else if(requiredColumns.get(i).equalsIgnoreCase("ACCESS_SERVICEURL")){
                    	   cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                       }
                       else if(requiredColumns.get(i).equalsIgnoreCase("SERVICE_REFERENCE_ID")){
                           fragment.serviceReferenceId=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                       }
                       else if(requiredColumns.get(i).equalsIgnoreCase("SCHEDULE_REFERENCE_ID")){
                    	   cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                       }
                       else if(requiredColumns.get(i).equalsIgnoreCase("BANDWIDTHREQUIREMENT")){
                           fragment.bandwidthRequirement=cursor.getInt(columnIndexes.get(requiredColumns.get(i)));
                       }
                    }

                    resultList.add(fragment);
                } while (cursor.moveToNext());
            }
        }
        else if(tableName.equalsIgnoreCase("PURCHASE_DATA")){

             if (cursor.moveToFirst()) {
                    do {
                        PurchaseDataFragment fragment=new PurchaseDataFragment();
                        fragment.tableName=tableName;
                        for (int i = 0; i < requiredColumns.size(); i++) {
                            if(requiredColumns.get(i).equalsIgnoreCase("PURCHASEDATA_ID")){
                                // PURCHASEDATA_ID goes back into idHash and PURCHASEDATA_ID_NAME
                                // into id, mirroring what saveFragments writes.
                                fragment.idHash=cursor.getInt(columnIndexes.get(requiredColumns.get(i)));
                            }
                            else if(requiredColumns.get(i).equalsIgnoreCase("PURCHASEDATA_ID_NAME")){
                                fragment.id=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                            }
                            else if(requiredColumns.get(i).equalsIgnoreCase("VERSION")){
                                fragment.version=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                            }
                            else if(requiredColumns.get(i).equalsIgnoreCase("VALIDFROM")){
                                fragment.validFrom=cursor.getLong(columnIndexes.get(requiredColumns.get(i)));
                            }
                            else if(requiredColumns.get(i).equalsIgnoreCase("VALIDTO")){
                                fragment.validTo=cursor.getLong(columnIndexes.get(requiredColumns.get(i)));
                            }
                            else if(requiredColumns.get(i).equalsIgnoreCase("DESCRIPTION")){
                                fragment.description=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                            }
                            else if(requiredColumns.get(i).equalsIgnoreCase("SUBSCRIPTION_TYPE")){
                                fragment.subscriptionType=cursor.getInt(columnIndexes.get(requiredColumns.get(i)));
                            }
                            else if(requiredColumns.get(i).equalsIgnoreCase("CURRENCY")){
                                fragment.currency=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                            }
                            else if(requiredColumns.get(i).equalsIgnoreCase("MONETARY_PRICE")){
                                fragment.monetaryPrice=cursor.getInt(columnIndexes.get(requiredColumns.get(i)));
                            }
                            else if(requiredColumns.get(i).equalsIgnoreCase("SUBSCRIPTION_PERIOD")){
                                fragment.subscriptionPeriod=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                            }
                            else if(requiredColumns.get(i).equalsIgnoreCase("PURCHASE_ITEM_REFERENCE_ID")){
                                fragment.purchaseItemReferenceId=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                            }
                            else if(requiredColumns.get(i).equalsIgnoreCase("TOU_TYPE")){
                                fragment.touType=cursor.getInt(columnIndexes.get(requiredColumns.get(i)));
                            }
                            else if(requiredColumns.get(i).equalsIgnoreCase("TOU_ID")){
                                fragment.touId=cursor.getInt(columnIndexes.get(requiredColumns.get(i)));
                            }
                            else if(requiredColumns.get(i).equalsIgnoreCase("TOU_USERCONSENTREQUIRED")){
                                fragment.touUserConsentRequired=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                            }
                            else if(requiredColumns.get(i).equalsIgnoreCase("TOU_COUNTRY")){
                                fragment.touCountry=cursor.getInt(columnIndexes.get(requiredColumns.get(i)));
                            }
                            else if(requiredColumns.get(i).equalsIgnoreCase("TOU_LANGUAGE")){
                                fragment.touLanguage=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                            }
                            else if(requiredColumns.get(i).equalsIgnoreCase("TOU_TERMSOFUSETEXT")){
                                fragment.touTermsOfUseText=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                            }
                        }
                        resultList.add(fragment);
                    } while (cursor.moveToNext());
             }
        }

        else if(tableName.equalsIgnoreCase("PURCHASE_ITEM")){
            if (cursor.moveToFirst()) {
                do {
                    PurchaseItemFragment fragment=new PurchaseItemFragment();
                    fragment.tableName=tableName;
                    for (int i = 0; i < requiredColumns.size(); i++) {
                        if(requiredColumns.get(i).equalsIgnoreCase("GLOBAL_PURCHASEITEM_ID")){
                            fragment.globalPurchaseItemId=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("PURCHASEITEM_ID")){
                            // PURCHASEITEM_ID, NETWORK and WEIGHT are read as integers; the
                            // remaining item columns are read as text.
                            fragment.purchaseItemId=cursor.getInt(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("PURCHASEITEM_ID_NAME")){
                            fragment.purchaseItemIdName=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("PITEM_CLOSED")){
                            fragment.itemClosed=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("SERVICETYPE_ID")){
                            fragment.serviceTypeId=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("SERVICETYPE_VALUE")){
                            fragment.serviceTypeValue=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("VERSION")){
                            fragment.version=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("VALIDFROM")){
                            fragment.validFrom=cursor.getLong(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("VALIDTO")){
                            fragment.validTo=cursor.getLong(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("SERVICE_REFERENCE_ID")){
                            fragment.serviceReferenceId=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("PURCHASEITEM_NAME")){
                            fragment.name=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("DESCRIPTION")){
                            fragment.description=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("NETWORK")){
                            fragment.network=cursor.getInt(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("WEIGHT")){
                            fragment.weight=cursor.getInt(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("COMBOPACK")){
                            fragment.comboPack=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("IMAGEURL")){
                            fragment.imageUrl=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                        }
                    }
                    resultList.add(fragment);
                } while (cursor.moveToNext());
            }
        }
        else if(tableName.equalsIgnoreCase("SUBSCRIPTION_DETAILS")){
            if (cursor.moveToFirst()) {
                do {
                    SubscriptionDetails fragment=new SubscriptionDetails();
                    fragment.tableName=tableName;
                    for (int i = 0; i < requiredColumns.size(); i++) {
                        if(requiredColumns.get(i).equalsIgnoreCase("PITEM_REF")){
                            cursor.getInt(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("PITEM_REF_NAME")){
                            cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("PDATA_REF")){
                            cursor.getInt(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("PDATA_REF_NAME")){
                            cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("START_TIME")){
                            cursor.getLong(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("END_TIME")){
                            cursor.getLong(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("IS3GUSER")){
                            cursor.getInt(columnIndexes.get(requiredColumns.get(i)));
                        }
                    }
                    resultList.add(fragment);
                } while (cursor.moveToNext());
            }
        }
        else if(tableName.equalsIgnoreCase("FAVOURITES")){
            if (cursor.moveToFirst()) {
                do {
                    FavouriteDetails fragment=new FavouriteDetails();
                    fragment.tableName=tableName;
                    for (int i = 0; i < requiredColumns.size(); i++) {
                        if(requiredColumns.get(i).equalsIgnoreCase("SERVICE_ID")){
                            cursor.getInt(columnIndexes.get(requiredColumns.get(i)));
                        }
                    }
                    resultList.add(fragment);
                } while (cursor.moveToNext());
            }
        }
        else if(tableName.equalsIgnoreCase("SERVICE_REFERENCE")){
            if (cursor.moveToFirst()) {
                do {
                    ServiceReferenceDetails fragment=new ServiceReferenceDetails();
                    fragment.tableName=tableName;
                    for (int i = 0; i < requiredColumns.size(); i++) {
                        if(requiredColumns.get(i).equalsIgnoreCase("SERVICE_REF_ID")){
                            cursor.getInt(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("SERVICE_REF_ID_NAME")){
                            // serviceRefId receives the reference name, not the numeric
                            // SERVICE_REF_ID hash.
                            fragment.serviceRefId= cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("SPURCHASEITEM_ID")){
                            cursor.getInt(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("SPURCHASEITEM_ID_NAME")){
                            cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("NETWORK_FLAG")){
                            cursor.getInt(columnIndexes.get(requiredColumns.get(i)));
                        }
                    }
                    resultList.add(fragment);
                } while (cursor.moveToNext());
            }
        }
        else if(tableName.equalsIgnoreCase("APPLICATIONCONFIGTABLE")){
            if (cursor.moveToFirst()) {
                do {
                    ApplicationSettings fragment=new ApplicationSettings();
                    fragment.tableName=tableName;
                    for (int i = 0; i < requiredColumns.size(); i++) {
                        if(requiredColumns.get(i).equalsIgnoreCase("ADVFLAG")){
                            fragment.advFlag=cursor.getInt(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("ADVDURATION")){
                            fragment.advDuration=cursor.getInt(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("PADDURATION")){
                        	cursor.getInt(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("IMSI")){
                            fragment.imsi=cursor.getLong(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("MSISDN")){
                            fragment.msisdn=cursor.getLong(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("TIMESTAMP")){
                            fragment.timestamp=cursor.getLong(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("APPCONFIG")){
                        	cursor.getInt(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("CURRENT_VERSION")){
                            // CURRENT_VERSION is the one float column in the schema and is read as
                            // a float.
                            fragment.currentVersion=cursor.getFloat(columnIndexes.get(requiredColumns.get(i)));
                        }

                    }
                    resultList.add(fragment);
                } while (cursor.moveToNext());
            }
        }
        else if(tableName.equalsIgnoreCase("NOTIFICATION_MAINTABLE")){
            if (cursor.moveToFirst()) {
                do {
                    AptvNotifications fragment=new AptvNotifications();
                    fragment.tableName=tableName;
                    for (int i = 0; i < requiredColumns.size(); i++) {
                        if(requiredColumns.get(i).equalsIgnoreCase("ACTION_TYPE")){
                            // ACTION_TYPE is read back as text although the column is declared
                            // INT.
                            fragment.actionType=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("ALARM_TIME_HRS")){
                            fragment.alarmHours=cursor.getInt(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("ALARM_TIME_MINS")){
                            fragment.alarmMinutes=cursor.getInt(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("ED_DATE")){
                            fragment.endDate=cursor.getInt(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("ED_MONTH")){
                            fragment.endMonth=cursor.getInt(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("ED_YEAR")){
                            fragment.endYear=cursor.getInt(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("NEXTTRIGGER_TIME")){
                            fragment.nextTriggerTime=cursor.getLong(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("NOTIFICATION_ID")){
                            fragment.notificationId=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("PREFETCH")){
                            fragment.prefetch=cursor.getInt(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("PRIMARY_DESC")){
                            fragment.primaryDesc=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("PROGRAM_KEY")){
                            fragment.programKey=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("RT_DAYS")){
                            fragment.repeatDays=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("RT_DT_DATE")){
                            fragment.repeatDate=cursor.getInt(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("RT_DT_MONTH")){
                            fragment.repeatMonth=cursor.getInt(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("RT_DT_YEAR")){
                            fragment.repeatYear=cursor.getInt(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("SECONDARY_DESC")){
                            fragment.secondaryDesc=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("SERVICE_ID")){
                            fragment.serviceId=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("ST_DATE")){
                            fragment.startDate=cursor.getInt(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("ST_MONTH")){
                            fragment.startMonth=cursor.getInt(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("ST_YEAR")){
                            fragment.startYear=cursor.getInt(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("HASHCODE")){
                            // HASHCODE goes back into notificationHash, the field saveFragments
                            // stores in it.
                            fragment.notificationHash=cursor.getInt(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("IMG_LINK")){
                            fragment.imageLink=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                        }else if(requiredColumns.get(i).equalsIgnoreCase("Firebase_Image_Url")){
                            fragment.firebaseImageUrl=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("AUDIO_LINK")){
                            fragment.audioLink=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("DISP_TYPE")){
                            fragment.displayType=cursor.getInt(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("UNI_DESC")){
                            fragment.unicodeDesc=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("UNI_SEC_DESC")){
                            fragment.unicodeSecondaryDesc=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("LANGUAGE")){
                            fragment.language=cursor.getInt(columnIndexes.get(requiredColumns.get(i)));
                        }
                    }
                    resultList.add(fragment);
                } while (cursor.moveToNext());
            }
        }
        else if(tableName.equalsIgnoreCase("BLACKLIST_TABLE")){
            if (cursor.moveToFirst()) {
                do {
                    BlacklistNotification fragment=new BlacklistNotification();
                    fragment.tableName=tableName;
                    for (int i = 0; i < requiredColumns.size(); i++) {
                        if(requiredColumns.get(i).equalsIgnoreCase("PROGRAMKEY")){
                            fragment.programKey=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("NOTIFICATIONID")){
                            fragment.notificationId=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                        }
                    }
                    resultList.add(fragment);
                } while (cursor.moveToNext());
            }
        }
        else if(tableName.equalsIgnoreCase("FEEDBACKTABLE")){
            if (cursor.moveToFirst()) {
                do {
                    FeedBackStatus fragment=new FeedBackStatus();
                    fragment.tableName=tableName;
                    for (int i = 0; i < requiredColumns.size(); i++) {
                        if(requiredColumns.get(i).equalsIgnoreCase("DONT_REMIND_STATUS")){
                            // Each feedback row gives its three status texts and the notification
                            // id from N_ID.
                            fragment.dontRemindStatus=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("FEEDBACKSENT_STATUS")){
                            fragment.feedbackSentStatus=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("N_ID")){
                            fragment.notificationId=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                        }
                        else if(requiredColumns.get(i).equalsIgnoreCase("IGNORED")){
                            fragment.ignored=cursor.getString(columnIndexes.get(requiredColumns.get(i)));
                        }
                    }
                    resultList.add(fragment);
                } while (cursor.moveToNext());
            }
        }
        return resultList;
    }
    /**
     * Runs the given query and returns every row as a {@link CustomCursor} of column strings.
     * @param query - the query to run
     * @return the rows read, or null on failure.
     */
    public List<CustomCursor> readData (String query) {
        // A null query returns null before the database is opened.
        if(query==null) return null;
        reopenDatabase();
        database.beginTransaction();
        List<CustomCursor> resultList=null;
        try{
            if(sessionData.getInstance().debugEnabled) Log.i("dataStore","reading query in readData "+query);
            // No arguments are bound, so the query must be complete SQL text, such as the text
            // from the query builders in this class, with literals already escaped.
            Cursor cursor=database.rawQuery(query, null);
            if(cursor!=null){
                // A query that finds no rows gives an empty list, not null.
                resultList = new ArrayList<CustomCursor>();
                if (cursor.moveToFirst()) {
                    do {
                        CustomCursor cursorInfoList = new CustomCursor();
                        for (int i = 0; i < cursor.getColumnCount(); i++) {
                            // Every column is read as text in query order; SQL NULL comes back as
                            // null.
                            cursorInfoList.values.add(cursor.getString(i));
                        }
                        resultList.add(cursorInfoList);
                    } while (cursor.moveToNext());

                }
                cursor.close();
            }
            database.setTransactionSuccessful();
        }
        catch(Exception e){
            if(sessionData.getInstance().debugEnabled) Log.e("dataStore", "Exception while reading query "+query, e);
            e.printStackTrace();
            // Failure returns null, unlike readCustomData, which returns the rows collected so
            // far.
            return null;
        }
        finally{
            database.endTransaction();
        }
        return resultList;
    }

    /**
     * Only builds the text; nothing is deleted here. Table and key go in as they are and the value
     * is escaped: ("FAVOURITES", "SERVICE_ID", "a'b") gives "DELETE FROM FAVOURITES WHERE
     * SERVICE_ID = 'a''b'".
     */
    public String deleteQuery(String tableName, String whereColumnKey,String whereColumnValue){
        String query="DELETE FROM "+tableName+" WHERE "+whereColumnKey+" = '"+escapeLiteral(whereColumnValue)+"'";
        if(sessionData.getInstance().debugEnabled)  Log.e("dataStore", "deleteQuery = " + query);
        return query;
    }

    /**
     * Counts the subscription rows for the given purchase item and purchase data names.
     * @param tableName - table to count in
     * @param productRef - purchase item name
     * @param pdataRef - purchase data name
     * @return the number of rows, or -1 when an argument is null or the query fails
     */
    public int countSubscriptionDetails (String tableName,String productRef,String pdataRef) {
    	
    	if (tableName == null) {
            return -1;
        }
        
        if (productRef==null || pdataRef==null) {
            return -1;
            
        }
        // Starts at -1 and keeps it when the query fails; a successful query with no match returns
        // 0.
        int count=-1;
        try{
        	reopenDatabase();
        	   String queryString="SELECT * FROM "+tableName+" WHERE PITEM_REF_NAME=?"
                       + " AND PDATA_REF_NAME=?";
           // Both names are bound as arguments, while the table name goes into the text as it is
           // and must have PITEM_REF_NAME and PDATA_REF_NAME columns.
           Cursor cursor = database.rawQuery(queryString, new String[]{productRef, pdataRef});
           if(cursor!=null){
            count=cursor.getCount();
            cursor.close();
            
           }
        }
        catch(Exception e){
                 if(sessionData.getInstance().debugEnabled)  Log.e("dataStore", "Exception while subscriptionDetailsa for the table:"+tableName,e);
                 e.printStackTrace();
         }
        return count;
             
        
}

    /**
     * Updates the rows of the given table with the given values, inserting them when nothing was updated.
     *
     * @param tableName  - Table in which we need to save the data
     * @param initialValues - values to save
     */
    public void saveData(String tableName, ContentValues initialValues) {
        try{
            reopenDatabase();
            if(sessionData.getInstance().debugEnabled)  Log.i("dataStore", "saving data in " + tableName);

            // With no where clause the update rewrites every existing row: a table holding two
            // rows gets both overwritten with the same values. An insert happens only when the
            // table is empty, so the method keeps a single-row table in place.
            long errorcode=database.update(tableName, initialValues, null,  null);
            if(errorcode ==-1 || errorcode == 0 ){
                errorcode=database.insert(tableName, null, initialValues);
                if(sessionData.getInstance().debugEnabled)  Log.i("dataStore", "inserted data response code =" + errorcode);
            }
            else {
                if(sessionData.getInstance().debugEnabled)  Log.i("dataStore", "updated data response code =" + errorcode);
            }
        }
        catch(Exception e){
            if(sessionData.getInstance().debugEnabled)  Log.e("dataStore", "Exception while inserting data for the table:" + tableName + "of data" + initialValues,e);
            e.printStackTrace();
        }
    }

    public void insertData(String tableName, ContentValues initialValues) {
        try{
            reopenDatabase();
            if(sessionData.getInstance().debugEnabled)  Log.i("dataStore", "saving data in " + tableName);

            // Always inserts a new row; an insert that fails returns -1, which is only logged.
            long errorcode=database.insert(tableName, null, initialValues);
            if(sessionData.getInstance().debugEnabled)  Log.i("dataStore", "inserted data response code =" + errorcode);
            
        }
        catch(Exception e){
            if(sessionData.getInstance().debugEnabled)  Log.e("dataStore", "Exception while inserting data for the table:" + tableName + "of data" + initialValues,e);
            e.printStackTrace();
        }
    }

    public void clearTable(String tableName) {
        try{
            reopenDatabase();
            database.beginTransaction();
            // Deletes every row of the table inside its own transaction; the table itself stays.
            long rowsDeleted=database.delete(tableName, null, null);
            if(sessionData.getInstance().debugEnabled)  Log.i("dataStore", "deleted the " + tableName+" table with response code= "+rowsDeleted);
            try{
                database.setTransactionSuccessful();
            }
            catch(Exception e){
                if(sessionData.getInstance().debugEnabled)  Log.e("dataStore", "Problem while setTransactionSuccessful " + e.getMessage());
                e.printStackTrace();
            }
            finally{
                database.endTransaction();
            }
        }
        catch(Exception e){
            if(sessionData.getInstance().debugEnabled)  Log.e("dataStore", "Problem while deleting a table",e);
            e.printStackTrace();
        }
    }

    public String getFavouritesQuery() {
        // The inner join to FAVOURITES keeps only favourite services, and DISTINCT folds repeated
        // favourite rows of the same service into one.
        String getFavouritesQueryString = "SELECT DISTINCT services.SERVICE_ID_NAME,services.SERVICE_NAME," +
                "services.SERVICE_TYPE_ID, preview_data.PICTUREURI,services.EMERGENCY,services.RECORDABLE," +
                "services.FLAG1,services.FLAG2, services.PRICECATEGORY_VALUE, services.GENRE," +
                "services.SEC_GENRE,services.EPGENABLED,services.SERVICE_TYPE_NAME,services.VALIDFROM " +
                "FROM SERVICES services LEFT OUTER JOIN preview_data ON services.PDR_ID1 = preview_data.PDR_ID_NAME " +
                "INNER JOIN FAVOURITES f ON f.SERVICE_ID = services.SERVICE_ID_NAME";
        if (sessionData.getInstance().debugEnabled)
            Log.i("dataStore", "getFavourites = " + getFavouritesQueryString);
        return getFavouritesQueryString;
    }

    public String isFavouriteQuery(String serviceId) {
        // Builds text matching FAVOURITES.SERVICE_ID against the escaped id; a row in the result
        // means the service is a favourite.
        String IsFavouritequery = "SELECT * FROM FAVOURITES WHERE SERVICE_ID = '" + escapeLiteral(serviceId) + "'";
        if (sessionData.getInstance().debugEnabled)
            Log.i("dataStore", "IsFavourite = " + IsFavouritequery);
        return IsFavouritequery;
    }


    /** Marks the stored favourites "1" in the session favourite map. */
    public void prepareFavouriteList() {
        try {
            reopenDatabase();
            // An existing map is reused and only receives keys, so entries already in it stay even
            // when the favourite row is gone.
            HashMap<String, String> favmap = (HashMap<String, String>) sessionData.getInstance().sessionMap.get("favouritelist");
            if (favmap == null) {
                favmap = new HashMap<String, String>();
            }
            Cursor cursor = database.rawQuery("SELECT SERVICE_ID FROM FAVOURITES", null);
            // moveToNext starts from before the first row, so the loop reads every row and does
            // nothing on an empty table.
            while (cursor.moveToNext()) {
                favmap.put(cursor.getString(0), "1");
            }
            cursor.close();
            sessionData.getInstance().sessionMap.put("favouritelist", favmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void prepareFreeServiceList() {
        // The flag is set before the work, so the list is built at most once while the flag stays
        // in the cache, even when building fails.
        String prepared = (String) sessionData.getInstance().cache.get("freeServicesPrepared");
        if (prepared == null) {
            sessionData.getInstance().cache.put("freeServicesPrepared", "1");
            try {
                reopenDatabase();
                database.beginTransaction();
                List<String> freePITemIDs = new ArrayList<String>();
                //Get the names of the purchase items that are still open

                String freeItemsQry = "SELECT PURCHASEITEM_ID_NAME FROM PURCHASE_ITEM WHERE PITEM_CLOSED = 'false'";

                Cursor freeItemsCursor = database.rawQuery(freeItemsQry, null);
                if (freeItemsCursor != null) {
                    if (freeItemsCursor.moveToFirst()) {
                        do {
                            freePITemIDs.add(freeItemsCursor.getString(0));
                        } while (freeItemsCursor.moveToNext());
                    }
                    freeItemsCursor.close();
                }

                String freeServicesQuery = "SELECT SERVICE_REF_ID_NAME,SPURCHASEITEM_ID_NAME FROM SERVICE_REFERENCE";
                Cursor freeServicesCursor = database.rawQuery(freeServicesQuery, null);
                if (freeServicesCursor != null) {
                    HashMap<String, String> finalList = (HashMap<String, String>) sessionData.getInstance().cache.get("freeServices");
                    if (finalList == null) {
                        finalList = new HashMap<String, String>();
                    }
                    if (freeServicesCursor.moveToFirst()) {
                        do {
                            //If the service is mapped to one of the item in the "free service list"
                            // then add to the finalList
                            if (freePITemIDs.contains(freeServicesCursor.getString(1))) {
                                finalList.put(freeServicesCursor.getString(0), "1");
                            }
                        } while (freeServicesCursor.moveToNext());
                    }
                    // Entries are only added, so a cached map keeps services from earlier runs.
                    sessionData.getInstance().cache.put("freeServices", finalList);
                    freeServicesCursor.close();
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                if (sessionData.getInstance().debugEnabled)
                    Log.e("dataStore", "Exception in preparefreeServiceList " + e.getMessage());
                e.printStackTrace();
            } finally {
                if (database != null)
                    database.endTransaction();
            }
        }
    }

    public void prepareSubscribedServiceList() {
        if (sessionData.getInstance().debugEnabled)
            Log.e("dataStore", "presparrserviecelist called");
        // Runs once while the flag stays in the cache; the flag is set before the work, so a
        // failed run is not repeated.
        String prepared = (String) sessionData.getInstance().cache.get("subscribedServicesPrepared");
        if (prepared == null) {
            sessionData.getInstance().cache.put("subscribedServicesPrepared", "1");
            try {
                reopenDatabase();
                database.beginTransaction();
                String query;
                // With a network type set, only rows with IS3GUSER '1' or that type are read:
                // network type 2 keeps '1' and '2'. Unlike showSubscriptionOptionsQuery, the type
                // is used here without adding 2.
                if (sessionData.getInstance().networkType != -1) {
                    query = "SELECT PDATA_REF_NAME,PITEM_REF_NAME FROM SUBSCRIPTION_DETAILS WHERE (IS3GUSER='1' OR IS3GUSER='" + sessionData.getInstance().networkType + "') ";
                } else {
                    query = "SELECT PDATA_REF_NAME,PITEM_REF_NAME FROM SUBSCRIPTION_DETAILS";
                }

                Cursor subsCursor = database.rawQuery(query, null);
                AptvAccountEnquiryResult result = new AptvAccountEnquiryResult();
                if (subsCursor != null) {
                    if (subsCursor.moveToFirst()) {
                        do {
                            if (sessionData.getInstance().debugEnabled) {
                                Log.e("dataStore", "subscribed pData  " + subsCursor.getString(0));
                                Log.e("dataStore", "subscribed pItem  " + subsCursor.getString(1));
                            }
                            // AccountResponseItem is an inner class, so each item is created
                            // through a new enquiry result; the outer result only serves to
                            // collect the items.
                            AptvAccountEnquiryResult.AccountResponseItem fragment = (new AptvAccountEnquiryResult()).new AccountResponseItem();
                            fragment.purchaseDataName = subsCursor.getString(0);
                            fragment.purchaseItemName = subsCursor.getString(1);

                            if (result.items == null) {
                                result.items = new ArrayList<AptvAccountEnquiryResult.AccountResponseItem>();
                            }
                            result.items.add(fragment);
                        } while (subsCursor.moveToNext());
                    }
                    subsCursor.close();
                } else {
                    if (sessionData.getInstance().debugEnabled) Log.e("dataStore", "cursor is null");
                }

                if (result.items != null) {
                    for (int i = 0; i < result.items.size(); i++) {
                        // The item name is bound as an argument, so quotes in names need no
                        // escaping.
                        String subscribedServicesQry = "SELECT SERVICE_REF_ID_NAME FROM SERVICE_REFERENCE WHERE SPURCHASEITEM_ID_NAME=?";
                        Cursor subscribedServicesCursor = database.rawQuery(subscribedServicesQry, new String[]{"" + result.items.get(i).purchaseItemName});
                        if (sessionData.getInstance().debugEnabled)
                            Log.e("dataStore", "subscribed query = " + subscribedServicesQry);

                        if (subscribedServicesCursor != null) {
                            HashMap<String, String> finalList = (HashMap<String, String>) sessionData.getInstance().cache.get("subscribedServices");
                            if (finalList == null) {
                                finalList = new HashMap<String, String>();
                            }
                            if (subscribedServicesCursor.moveToFirst()) {
                                do {
                                    if (sessionData.getInstance().debugEnabled)
                                        Log.e("dataStore", "subscribed services are  " + subscribedServicesCursor.getString(0));
                                    if (sessionData.getInstance().debugEnabled)
                                        Log.e("dataStore", "added services to the subscribed map " + subscribedServicesCursor.getString(0));
                                    // Maps each referenced service to the subscribed item name; a
                                    // service named by several subscribed items ends up with the
                                    // last one read.
                                    finalList.put(subscribedServicesCursor.getString(0), result.items.get(i).purchaseItemName);
                                } while (subscribedServicesCursor.moveToNext());
                            }
                            // The map is stored after every item, so the cache holds the combined
                            // map of all items read so far.
                            sessionData.getInstance().cache.put("subscribedServices", finalList);
                            subscribedServicesCursor.close();
                        }
                    }
                } else {
                    if (sessionData.getInstance().debugEnabled)
                        Log.e("dataStore", "result.items is null");
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                if (sessionData.getInstance().debugEnabled)
                    Log.e("dataStore", "Exception in prepareSubscribedServiceList " + e.getMessage());
                e.printStackTrace();
            } finally {
                if (database != null)
                    database.endTransaction();
            }
        }

    }

    /**
     * Returns "live" or "vod" for a service id name, or null when the service is unknown or the
     * read fails. The shared handle is used without reopening, so it must be open already;
     * saveFragments calls it inside its transaction.
     */
    public String checkServiceType(String serviceId) {
        String query = "SELECT SERVICE_TYPE_ID,FLAG1 FROM SERVICES WHERE SERVICE_ID_NAME =?";
        if (sessionData.getInstance().debugEnabled) {
            Log.i("dataStore", "checkServiceType of AccessFragment " + serviceId + ":" + query);
        }

        Cursor cursor=null;
        String type = null;
        try{
            cursor=database.rawQuery(query, new String[]{serviceId});

            if(cursor!=null){
                if(cursor.moveToNext()){
                    // Type id "1" is live and "4" is vod; any other type uses FLAG1, where "1"
                    // means vod and anything else live. A null SERVICE_TYPE_ID or FLAG1 throws
                    // here and is caught, giving null.
                    if(cursor.getString(0).equalsIgnoreCase("1") ) {
                        type="live";
                    }
                    else if(cursor.getString(0).equalsIgnoreCase("4" )) type= "vod" ;
                    else
                    {
                        if(cursor.getString(1).equalsIgnoreCase("1") ) {
                            type="vod";
                        }
                        else {
                            type="live";
                        }

                        if(sessionData.getInstance().debugEnabled) {
                            Log.i("dataStore", "Type of the service in check service type is aliens");
                        }


                    }

                    if(sessionData.getInstance().debugEnabled) {
                        Log.i("dataStore", "type:" + type);
                    }
                    cursor.close();
                    return type;
                }
                cursor.close();
            }
            // No matching row gives null; in saveFragments that null leads to an access fragment
            // being skipped.
            return null;
        }
        catch (SQLException sqle) {
            if(sessionData.getInstance().debugEnabled) {
                Log.e("dataStore", "checkServiceType of AccessFragment SQLException:" + sqle.getMessage());
            }
            if (cursor!=null) {
                cursor.close();
            }
            return null;
        }
        catch (Exception e) {
            if(sessionData.getInstance().debugEnabled) {
                Log.e("dataStore", "checkServiceType of AccessFragment Exception:" ,e);
            }
            if (cursor!=null) {
                cursor.close();
            }
            return null;
        }
    }

    /**
     * Counts services per genre, keeping only main or untyped genres. For "1" the text is "SELECT
     * DISTINCT COUNT(*) AS COUNT,SERVICE_TYPE_ID,GENRE,MAX(SEC_GENRE) AS SEC_GENRE FROM SERVICES
     * WHERE SERVICE_TYPE_ID='1' AND (GENRE_TYPE='main' OR GENRE_TYPE IS NULL) GROUP BY
     * GENRE,SERVICE_TYPE_ID"; MAX gives one secondary genre per group.
     */
    public String distinctGenresQuery(String serviceTypeId){
        String distinctGenresQuery = null;
        String requiredColumns = "DISTINCT COUNT(*) AS COUNT,SERVICE_TYPE_ID,GENRE,MAX(SEC_GENRE) AS SEC_GENRE";
        String filterClause = "(GENRE_TYPE='main' OR GENRE_TYPE IS NULL)";
        distinctGenresQuery = "SELECT ";
        distinctGenresQuery += requiredColumns;

        distinctGenresQuery += " FROM ";
        distinctGenresQuery += "SERVICES";
        if(serviceTypeId!=null){
            distinctGenresQuery += " WHERE ";
            distinctGenresQuery += "SERVICE_TYPE_ID='"+escapeLiteral(serviceTypeId)+"'";
            distinctGenresQuery += " AND ";
        }
        else{
            // Without a type id the genre filter follows WHERE directly, so every type is counted.
            distinctGenresQuery += " WHERE ";
        }
        distinctGenresQuery += filterClause;
        distinctGenresQuery= distinctGenresQuery+" GROUP BY GENRE,SERVICE_TYPE_ID";
        if(sessionData.getInstance().debugEnabled)Log.i("dataStore", "distinctGenresQuery = " + distinctGenresQuery);
        return distinctGenresQuery;
    }

    @Override
    public void finalize() throws Throwable {
        try{
            // Closes the handle when the object is collected; if no operation ever opened it the
            // null handle throws, which is logged, and super.finalize still runs.
            database.close();
            if(sessionData.getInstance().debugEnabled)Log.i("dataStore","closed the database object");
        }
        catch(Exception e){
            if(sessionData.getInstance().debugEnabled)Log.e("dataStore", "Exception in finalize function", e);
            e.printStackTrace();
        }
        super.finalize();
    }
}
