/*
 * General helpers: a shared Jackson mapper, one background thread, the install id, intent and url
 * handling, card date formatting, network and carrier names, and the player choice. The install id
 * and player choice are read from the preferences through NetworkUtil, and the analytics flag from
 * sessionData. Dates use the card format with English month names and the device's time zone.
 */
package com.ellavik.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;

import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.ui.AppApplication;
import com.ellavik.android.ui.fragment.CardOverlayFragment;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ooredoo.aptv.R;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Helpers shared by the app.
 */
public class Util {

    /**
     * Maps the server's and the app's JSON. Fields the classes do not declare are skipped.
     */
    public static final ObjectMapper objectMapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static Object parseJson(String json, Class<?> type) throws IOException {
        // Returns the instance as Object, so the caller casts it to type; malformed or mismatched
        // JSON throws IOException.
        return objectMapper.readValue(json, type);
    }

    /** Runs the work handed to execute, one task after another, off the caller's thread. */
    public static final Executor executor = Executors.newSingleThreadExecutor();

    /** Dates of the recommendation cards. */
    public static final String CARD_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * Analytics events are sent only while the service guide has turned analytics on.
     */
    public static boolean isSessionFlagEnabled() {
        return sessionData.getInstance().analyticsAma;
    }

    /** The id of this installation, made once and kept in the preferences. */
    public static String getOrCreateUuid(Context context) {
        // The first call stores a new random UUID, and every later call returns that stored value
        // until the preferences are cleared.
        String uuid = NetworkUtil.getString(context, "uuid");
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            NetworkUtil.putString(context, "uuid", uuid);
        }
        return uuid;
    }

    /** Hands the extras of one screen's intent on to the next. */
    public static void copyExtras(Intent from, Intent to) {
        if (from != null && from.getExtras() != null) {
            // Extras already on the target under the same keys are replaced.
            to.putExtras(from.getExtras());
        }
    }

    public static void launchActivityWithExtras(Class<?> screen, Activity from, Bundle extras) {
        Intent intent = new Intent(from, screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        from.startActivity(intent);
    }

    /** The query parameters of a url by name (empty when it has none). */
    public static HashMap<String, String> getUrlParams(String url) {
        // Builds a fresh map on each call. A name given twice keeps its first value:
        // "?a=1&a=2&b=3" gives {a=1, b=3}.
        HashMap<String, String> params = new HashMap<String, String>();
        Uri uri = Uri.parse(url);
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }

    /** A card date, or null when it cannot be read. */
    public static Date parseDate(String date) {
        try {
            // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
            // "2024-01-01T10:00:00" parses, but "2024-01-01" throws ParseException and null input
            // throws NullPointerException; both return null.
            return new SimpleDateFormat(CARD_DATE_FORMAT, Locale.ENGLISH).parse(date);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /** A card date as the cards show it ("5 Mar 2024"); empty when it cannot be read. */
    public static String formatDate(String date) {
        Date d = parseDate(date);
        // "2024-03-05T10:00:00" gives "5 Mar 2024".
        return d == null ? "" : new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH).format(d);
    }

    /** How long ago a card date was ("2 hours ago"); empty when it cannot be read. */
    public static String getTimeAgo(String date) {
        Date d = parseDate(date);
        // Measured against the current time, so the text changes as time passes, and a future date
        // reads like "in 2 hours".
        return d == null ? "" : DateUtils.getRelativeTimeSpanString(d.getTime()).toString();
    }

    public static boolean isIntentSupported(Intent intent, Activity activity) {
        // resolveActivity is null when no installed app handles the intent, which lets callers
        // avoid ActivityNotFoundException.
        return intent.resolveActivity(activity.getPackageManager()) != null;
    }

    /** Plays a YouTube video in the YouTube app, when one is installed. */
    public static void playYoutubeVideo(Activity activity, String videoId) {
        // Only the YouTube app handles the vnd.youtube scheme; without it nothing happens and no
        // other app is opened.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
        if (isIntentSupported(intent, activity)) {
            activity.startActivity(intent);
        }
    }

    /** Opens a trivia card's content: its id is the id of a YouTube video. */
    public static void openContent(Activity activity, String contentId) {
        playYoutubeVideo(activity, contentId);
    }

    /** The player the cards use: ExoPlayer when the debug switch asks for it, else the VideoView. */
    public static Object getPlayerType() {
        Context context = AppApplication.getInstance();
        // The switch is a boolean preference keyed by the videoView_on_off string; if it is absent
        // it counts as false, which picks the VideoView.
        return NetworkUtil.getBooleanOrDefault(context, context.getString(R.string.videoView_on_off), false)
                ? CardOverlayFragment.VIDEO_PLAYER_TYPE.EXOPLAYER : CardOverlayFragment.VIDEO_PLAYER_TYPE.VIDEOVIEW;
    }

    /** "wifi" or "mobile", the kind of the active network; null without one. */
    public static String getNetworkName(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A network that exists but is not connected counts as none.
        if (info == null || !info.isConnected()) {
            return null;
        }
        // Every non-Wi-Fi type, Ethernet included, reports "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /** The name of the mobile operator; empty when there is none. */
    public static String getCarrierName(Context context) {
        String name = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
        // Never returns null, so callers can compare or concatenate without checks.
        return name == null ? "" : name;
    }

    public static void execute(Runnable work) {
        // Tasks run in the order they are handed in, so one long task delays all the ones after
        // it.
        executor.execute(work);
    }
}
