/*
 * Counts how often each service is played, in the PreferredService table, and builds live cards
 * for the most-played ones. A save looks up rows by serviceId. It creates a row with playedCount 1
 * when none exists, and otherwise increments the first match. A read takes the ten highest counts,
 * first seeding the table from the cached overlay card list when it is empty, then asks
 * AptvEngineImpl for each service's details. Database access goes through the DatabaseHelper
 * obtained from OpenHelperManager, and the async variants run the same work on a new thread.
 */
package com.ellavik.android.database;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ellavik.android.data.CacheManager;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.model.LiveCardData;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PreferredServiceHelper {

    public static List<BaseCardData> getPreferredServices(Context context) {


        // A null context yields null rather than an empty list, so direct callers must handle
        // both.
        if (context == null)
            return null;

        List<BaseCardData> liveCardDataList = new ArrayList<>();

        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);

        AptvEngineImpl engine = new AptvEngineImpl(context);
        try {
            Dao<PreferredService, Integer> dao = databaseHelper.getDao();

            long limit = 10;
            // Sorts by playedCount descending and caps at ten rows, so with counts 7, 3 and 1 the
            // service played 7 times comes first.
            List<PreferredService> preferredServices = dao.queryBuilder().orderBy("playedCount", false).limit(limit).query();

            // With an empty table, the cached overlay cards are recorded once each so a first
            // launch still has services to show.
            if (preferredServices == null || preferredServices.isEmpty()) {

                List<BaseCardData> cardData = new CacheManager().getOverlayCardsList(context);

                // This overload acquires and releases the helper itself. OpenHelperManager counts
                // acquisitions, so its release does not close the helper this method still holds.
                saveAsPreferredService(context, cardData);

                // Re-queried because the first result was empty and the seeding just wrote rows.
                preferredServices = dao.queryBuilder().orderBy("playedCount", false).limit(limit).query();
            }

            for (PreferredService preferredService : preferredServices) {

                // Each map returned becomes one card, so one service can add several cards or
                // none, and the result may exceed ten cards.
                List<HashMap<String, String>> details = engine.getService(preferredService.serviceId);

                for (int i = 0; i < details.size(); i++) {
                    BaseCardData card = new LiveCardData();
                    card.title = details.get(i).get("SERVICE_NAME");
                    card.imgUri = details.get(i).get("PICTUREURI");
                    card.info = details.get(i).get("DESCRIPTION");

                    card.serviceID = details.get(i).get("SERVICE_ID_NAME");
                    card.language = details.get(i).get("LANGAUGE");

                    liveCardDataList.add(card);
                }
            }

            OpenHelperManager.releaseHelper();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return liveCardDataList;
    }

    public static void getPreferredServicesAync(final Context context, final CacheManager.OnCacheResultFetchListener onCacheResultFetchListener) {

        if (context == null || onCacheResultFetchListener == null)
            return;

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {

                // Runs the database and engine work on this background thread, off the main
                // thread.
                final List<BaseCardData> cardDataList = getPreferredServices(context);

                // Posting through a Handler on the main looper delivers the result on the UI
                // thread. The list is never null here, because the context was checked before the
                // thread started, though it can be empty.
                Handler handler = new Handler(Looper.getMainLooper());

                handler.post(new Runnable() {

                    @Override
                    public void run() {

                        onCacheResultFetchListener.onCacheResultFetchSuccess(cardDataList);
                    }
                });
            }
        });
        thread.start();
    }

    public static void saveAsPreferredService(Context context, BaseCardData cardData) {

        if (context == null || cardData == null)
            return;

        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            Dao<PreferredService, Integer> dao = databaseHelper.getDao();

            String serviceId = cardData.serviceID;

            // Returning here still runs the finally block, so the helper is released even for a
            // card without a serviceID.
            if (serviceId == null)
                return;

            // Only the first matching row is ever updated if several share a serviceId.
            List<PreferredService> preferredServices = dao.queryForEq("serviceId", serviceId);

            // The first play creates the row with count 1, and a third play leaves it at 3.
            if (preferredServices.isEmpty()) {
                PreferredService preferredService = new PreferredService();
                preferredService.serviceId = cardData.serviceID;
                preferredService.date = new Date();
                preferredService.playedCount = 1;

                dao.create(preferredService);
            } else {
                PreferredService preferredService = preferredServices.get(0);
                preferredService.playedCount++;

                dao.update(preferredService);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    public static void saveAsPreferredServiceAsync(final Context context, final BaseCardData baseCardData) {

        // VOD cards are never counted. The context is not checked here because
        // saveAsPreferredService rejects a null context itself.
        if (baseCardData == null || baseCardData.getContentType() == BaseCardData.ContentType.VOD)
            return;

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                PreferredServiceHelper.saveAsPreferredService(context, baseCardData);
            }
        });

        thread.start();
    }

    public static void saveAsPreferredService(Context context, List<BaseCardData> cardDataList) {

        if (context == null || cardDataList == null || cardDataList.isEmpty())
            return;

        // A single helper acquisition covers the whole loop.
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            Dao<PreferredService, Integer> dao = databaseHelper.getDao();

            // Two cards with the same serviceID in one list give that service a count of 2, since
            // the second finds the row the first created.
            for (BaseCardData cardData : cardDataList) {

                List<PreferredService> preferredServices = dao.queryForEq("serviceId", cardData.serviceID);

                if (preferredServices.isEmpty()) {
                    PreferredService preferredService = new PreferredService();
                    preferredService.serviceId = cardData.serviceID;
                    preferredService.date = new Date();
                    preferredService.playedCount = 1;

                    dao.create(preferredService);
                } else {
                    PreferredService preferredService = preferredServices.get(0);
                    preferredService.playedCount++;

                    dao.update(preferredService);
                }
            }

        } catch (Exception e) {
            // An exception stops the loop, and rows already written for earlier cards stay in
            // place.
            e.printStackTrace();
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }
}
