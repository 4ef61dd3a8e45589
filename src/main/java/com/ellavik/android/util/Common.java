/*
 * Gathers app-wide helpers. It maps service response codes to localized messages, runs the exit
 * dialog, orders the channel list with favourites first, reads the network type, deletes a
 * directory tree and builds signed playback urls. Several methods read maps from the sessionData
 * singleton by key and serialize them with Java object streams to fixed files under /sdcard. The
 * exit path runs in a set order: restore wifi, save settings and screen properties, delete the
 * LazyLoading/IPL directory, dismiss the dialog, exit the engine and finish the activity.
 */
package com.ellavik.android.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ellavik.android.data.CacheSerialization;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.utils.AptvEngineUtils;
import com.ellavik.android.ui.views.CustomDialog;
import com.ooredoo.aptv.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Common {

    /**
     * Target files for the serialized maps: saveScreenProperties writes saveObjectFile, and
     * saveSettingsCache writes bandwidthFile and languageFile.
     */
    public static String saveObjectFile = "/sdcard/sampletv_save_object.bin";
    public static String languageFile = "/sdcard/sampletv_object1.bin";
    public static String bandwidthFile = "/sdcard/sampletv_object2.bin";
    public static String object3File = "/sdcard/sampletv_object3.bin";

    /**
     * DENSITY_MEDIUM is the 160 dpi baseline density.
     */
    public static int defaultDensity = DisplayMetrics.DENSITY_MEDIUM;

    public static Boolean wifiEnabled = false;
    public static String msisdn = null;

    public static String statusKey = "status";
    public static String msisdnMethod = "GetMsissdnMethod";

    /**
     * The service page WapWebActivitiy opens; AppApplication sets it from R.string.service_url.
     */
    public static String serviceUrl;
    public static String successCode = "success";
    public static String alreadySuccessCode = "already_success";
    public static String durationKey = "Duration";
    public static String priceKey = "Price";

    /**
     * Returns the localized text for a service response code. A null context gives a fixed English
     * message, because no resources can be read. Each listed code returns its own string; any
     * other code, such as 42, falls back to the text for 202.
     */
    public static String getResponseMessage(Context context, int respCode) {
        if (context == null) {
            return "Sorry, we were not able to process your request. Please try after some time";
        }

        if (respCode == -1) {
            return context.getString(R.string.RequestResponseMsgUn0);
        }

        if (respCode == 0) {
            return context.getString(R.string.RequestResponseMsg0);
        }

        if (respCode == 1) {
            return context.getString(R.string.RequestResponseMsg1);
        }

        if (respCode == 2) {
            return context.getString(R.string.RequestResponseMsg2);
        }

        if (respCode == 3) {
            return context.getString(R.string.RequestResponseMsg3);
        }

        if (respCode == 9) {
            return context.getString(R.string.RequestResponseMsg11);
        }

        if (respCode == 128) {
            return context.getString(R.string.RequestResponseMsg128);
        }

        if (respCode == 129) {
            return context.getString(R.string.RequestResponseMsg129);
        }

        if (respCode == 133) {
            return context.getString(R.string.RequestResponseMsg133);
        }

        if (respCode == 134) {
            return context.getString(R.string.RequestResponseMsg134);
        }

        if (respCode == 135) {
            return context.getString(R.string.RequestResponseMsg135);
        }

        if (respCode == 136) {
            return context.getString(R.string.RequestResponseMsg136);
        }

        if (respCode == 137) {
            return context.getString(R.string.RequestResponseMsg137);
        }

        if (respCode == 150) {
            return context.getString(R.string.RequestResponseMsg150);
        }

        if (respCode == 151) {
            return context.getString(R.string.RequestResponseMsg151);
        }

        if (respCode == 152) {
            return context.getString(R.string.RequestResponseMsg152);
        }

        if (respCode == 153) {
            return context.getString(R.string.RequestResponseMsg153);
        }

        if (respCode == 155) {
            return context.getString(R.string.RequestResponseMsg155);
        }

        if (respCode == 201) {
            return context.getString(R.string.RequestResponseMsg201);
        }

        if (respCode == 202) {
            return context.getString(R.string.RequestResponseMsg202);
        }

        if (respCode == 203) {
            return context.getString(R.string.RequestResponseMsg203);
        }

        if (respCode == 204) {
            return context.getString(R.string.RequestResponseMsg204);
        }

        if (respCode == 205) {
            return context.getString(R.string.RequestResponseMsg205);
        }

        if (respCode == 206) {
            return context.getString(R.string.RequestResponseMsg206);
        }

        if (respCode == 207) {
            return context.getString(R.string.RequestResponseMsg207);
        }

        if (respCode == 208) {
            return context.getString(R.string.RequestResponseMsg208);
        }

        if (respCode == 209) {
            return context.getString(R.string.RequestResponseMsg209);
        }

        if (respCode == 210) {
            return context.getString(R.string.RequestResponseMsg210);
        }

        if (respCode == 9) {
            return context.getString(R.string.RequestResponseMsg009);
        }
        return context.getString(R.string.RequestResponseMsg202);
    }

    /**
     * Shows a Yes/No dialog in which No only dismisses. The context must be an Activity, because
     * Yes casts it and finishes it.
     */
    public static void showExitDialog(final Context context) {
        final CustomDialog customDialog = new CustomDialog(context);
        customDialog.setContentView(R.layout.alert_dialog_layout);
        Button rightBtn = (Button) customDialog.findViewById(R.id.dialog_right_btn);
        Button leftBtn = (Button) customDialog.findViewById(R.id.dialog_left_btn);
        rightBtn.setText("Yes");
        leftBtn.setText("No");
        TextView tv = (TextView) customDialog.findViewById(R.id.dialog_title);
        tv.setText("Close");
        TextView tv1 = (TextView) customDialog.findViewById(R.id.dialog_msg);
        tv1.setText("Are you sure you want to close app?");

        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // The wifi step has its own catch, so a failure there still lets the settings
                    // be saved and the app exit.
                    try {
                        if (sessionData.getInstance().dataMap.get("isWifiEnabled") != null
                                && (Boolean) sessionData.getInstance().dataMap.get("isWifiEnabled")) {
                            // Wifi is turned back on only when the session recorded it as enabled
                            // and the current connection is not wifi or WiMAX (type 2).
                            if (getNetworkType(context) != 2) {
                                WifiManager wifi = (WifiManager) context.getSystemService(Context
                                        .WIFI_SERVICE);
                                wifi.setWifiEnabled(true);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Saved before exitApp ends the app, so the session maps reach disk first.
                    Common.saveSettingsCache();
                    Common.saveScreenProperties();

                    try {
                        File backgroundDirectory = new File(context.getFilesDir()
                                + "/LazyLoading/IPL");
                        if (backgroundDirectory.exists()) {
                            deleteRecursively(backgroundDirectory);
                        }
                    } catch (Exception e) {
                        if (sessionData.getInstance().debugEnabled) {
                            String message = "Unable to delete the directory " + context.getFilesDir() + "/LazyLoading/IPL";
                        }
                        e.printStackTrace();
                    }
                    customDialog.dismiss();
                    AptvEngineUtils.exitApp();
                    ((Activity) context).finish();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.show();
    }

    /**
     * Serializes the session's bandwidth and language maps, each only when present. Both writes
     * share one try block, so a failure on the bandwidth file also skips the language file.
     */
    public static void saveSettingsCache() {
        try {
            HashMap bandwidthHash = (HashMap) sessionData
                    .getInstance().dataMap.get("bandwidthstatus");
            if (bandwidthHash != null) {
                ObjectOutput bandwidthOut = new ObjectOutputStream(new FileOutputStream(new File(
                        bandwidthFile)));
                bandwidthOut.writeObject(bandwidthHash);
                bandwidthOut.flush();
                bandwidthOut.close();
            }
            HashMap settingsHash = (HashMap) sessionData.getInstance().dataMap
                    .get("settinglangauge");
            if (settingsHash != null) {
                ObjectOutput languageOut = new ObjectOutputStream(new FileOutputStream(new File(
                        languageFile)));
                languageOut.writeObject(settingsHash);
                languageOut.flush();
                languageOut.close();
            }
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
        }

    }

    /**
     * Returns the favourite copies first, then the remaining channels, keeping input order within
     * each part. Input maps are changed in place: COUNT becomes "1" when favouritelist holds "1"
     * for the map's SERVICE_ID_NAME, and "0" otherwise. ItemIndex records processing order, not
     * output position. Example: A (News, favourite), B (Sports) and C ("My Favourites", favourite)
     * give A index 0, A's copy 1, B 2 and C's copy 3, returned as [A copy, C copy, A, B].
     */
    public static List<HashMap<String, String>> sortWithFavourites(List<HashMap<String, String>> channels) {
        List<HashMap<String, String>> arrList = new ArrayList<HashMap<String, String>>();
        List<HashMap<String, String>> favouriteList = new ArrayList<HashMap<String, String>>();

        HashMap<String, String> favlist = (HashMap<String, String>) sessionData.getInstance().dataMap.get
                ("favouritelist");
        HashMap<String, String> copiedNames = new HashMap<String, String>();

        int index = 0;
        for (HashMap<String, String> channelData : channels) {
            String genre = channelData.get("GENRE");
            String channelName = channelData.get("SERVICE_ID_NAME");
            String favValue = null;

            if (favlist != null) {
                favValue = favlist.get(channelName);
            }
            channelData.put("COUNT", "0");
            if (favValue != null && favValue.equalsIgnoreCase("1")) {
                channelData.put("COUNT", "1");
            }

            // Entries already in the My Favourites genre, or with no genre, appear only as
            // favourite copies.
            if (genre != null && !genre.equalsIgnoreCase("My Favourites")) {
                channelData.put("ItemIndex", "" + index);
                index++;
                arrList.add(channelData);
            }

            if (favValue != null && favValue.equalsIgnoreCase("1")) {

                // A copy, so retagging its genre leaves the original in its own genre; actualgenre
                // keeps that genre when there is one.
                HashMap favMap = new HashMap();
                favMap.putAll(channelData);
                favMap.put("GENRE", "My Favourites");
                if (genre != null && !genre.equalsIgnoreCase("My Favourites")) {
                    favMap.put("actualgenre", genre);
                }

                // Each channel name is copied once; a later entry with the same name still joins
                // the main list but adds no second favourite.
                if (copiedNames.get(channelName) == null) {
                    copiedNames.put(channelName, "1");
                    favMap.put("ItemIndex", "" + index);
                    index++;
                    favouriteList.add(favMap);
                }

            }
        }

        List<HashMap<String, String>> sorted = new ArrayList<HashMap<String, String>>();

        for (HashMap<String, String> channel : favouriteList) {
            sorted.add(channel);

        }
        for (HashMap<String, String> channel : arrList) {
            sorted.add(channel);
        }

        return sorted;
    }

    /**
     * Wraps the session's screen properties in a CacheSerialization and writes it to
     * saveObjectFile. Without the map nothing is written, and a write failure is only printed.
     */
    public static void saveScreenProperties() {
        HashMap map = (HashMap) sessionData.getInstance().dataMap.get("screenproperties");
        if (map == null)
            return;
        CacheSerialization cache = new CacheSerialization();
        cache.setScreenProperties(map);
        try {
            ObjectOutput out = new ObjectOutputStream(new FileOutputStream(new File(
                    saveObjectFile)));
            out.writeObject(cache);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
        }

    }

    /**
     * Returns 2 for a connected wifi or WiMAX network, 1 for any other connected network, and 0
     * when nothing is connected or the lookup throws.
     */
    public static int getNetworkType(Context context) {
        int ret = 0;
        try {
            ConnectivityManager connManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                        || networkInfo.getType() == ConnectivityManager.TYPE_WIMAX) {
                    ret = 2;
                } else {
                    ret = 1;
                }

            } else {
                ret = 0;
            }

        } catch (Exception e) {
            ret = 0;
        }
        return ret;
    }

    /**
     * Deletes depth first: each file, then each emptied subdirectory, then the directory itself. A
     * path that is not a directory is left as it is.
     */
    public static void deleteRecursively(File path) {
        if (path.isDirectory()) {
            String[] files = path.list();
            for (int i = 0; i < files.length; i++) {
                File f = new File(path, files[i]);
                if (f.isDirectory()) {
                    deleteRecursively(f);
                    f.delete();
                } else {
                    f.delete();
                    if (sessionData.getInstance().debugEnabled) {
                        String message = "Banner deleted:" + f.getName();
                    }
                }
            }
            path.delete();
        }
    }

    /**
     * Leaves the app from the given screen: finishes it and ends the process.
     */
    public static void exitApplication(Activity activity) {
        activity.finish();
        AptvEngineUtils.exitApp();
    }

    /**
     * The signed stream url of a service (the engine's url signing), with the service id as
     * subscriber and station and the purchase item and data as programme; null when it cannot be
     * signed.
     */
    public static String buildMediaUrl(String url, String serviceId, Context context, String purchaseItem,
                                       String purchaseData, String sessionKey) {
        try {
            return AptvEngineUtils.buildSignedUrl(context, url, serviceId, serviceId, purchaseItem, purchaseData,
                    null, "", 0, sessionKey);
        } catch (SignatureException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The signed url of a video on demand: the service name as subscriber, its service type as
     * station and the content id as programme; nid is the notification the play came from.
     */
    public static String getPlaybackUrl(String link, String serviceName, int serviceTypeId, String contentId,
                                        Context context, String nid) {
        try {
            // The numeric service type is passed as text for the station, so 3 becomes "3".
            return AptvEngineUtils.buildSignedUrl(context, link, serviceName, serviceTypeId + "", contentId, null,
                    null, "", 0, nid);
        } catch (SignatureException e) {
            e.printStackTrace();
            return null;
        }
    }
}
