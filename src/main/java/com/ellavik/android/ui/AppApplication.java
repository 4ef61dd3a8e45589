/*
 * Application entry point that sets up process-wide state once, when Android calls onCreate. It
 * stores the instance, then calls initialize. initialize records connectivity, starts Volley,
 * loads fonts, copies resource strings into shared statics and restores saved settings. It then
 * sets operatorType from the package name. Other classes, such as ConsumerApi, read these statics,
 * so their results depend on initialize having run first.
 */
package com.ellavik.android.ui;

import android.app.Application;
import android.text.TextUtils;

import com.ellavik.android.config.ApplicationConfig;
import com.ellavik.android.config.ApplicationSettings;
import com.ellavik.android.data.CacheManager;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.receivers.ConnectivityReceiver;
import com.ellavik.android.util.Analytics;
import com.ellavik.android.util.Common;
import com.ellavik.android.util.FontUtil;
import com.ellavik.android.util.LocalLanguageUtil;
import com.ellavik.android.util.MyVolley;
import com.ellavik.android.util.NetworkUtil;
import com.ooredoo.aptv.R;

/**
 * AppApplication, the App's entry point to retrieve and initialize
 * important properties in the lifeCycle of the Application
 */
public class AppApplication extends Application {

    /**
     * Stays NONE until initialize runs, and also after it when no package-name pattern matches.
     */
    public static OPERATOR_TYPES operatorType = OPERATOR_TYPES.NONE;

    public static ISCARDFROM cardSource = ISCARDFROM.NOT_CARDSTACKFRAGMENT;

    /* Cache Object for the Application*/
    public static CacheManager cacheManager;
    public static String operatorTag;

    /**
     * Created lazily by getApplicationConfig.
     */
    public static ApplicationConfig config;

    /**
     * Set in onCreate, so getInstance returns null before the application is created.
     */
    public static AppApplication instance;

    /**
     * Screen size in pixels, set by UiUtils.initialize from the main screen.
     */
    public int screenWidth;
    public int screenHeight;

    public static AppApplication getInstance() {
        return instance;
    }

    /**
     * Drops the service guide entries cached in memory, so they are read again from the database.
     */
    public void clearCache() {
        getCacheManager().clearCache();
    }

    /**
     * Application level config, created on first use.
     *
     * @return application config
     */
    public static ApplicationConfig getApplicationConfig() {
        if (config == null) {
            config = new ApplicationConfig();
        }
        return config;
    }

    /**
     * Application level cache manager.
     *
     * @return instance.
     */
    public static CacheManager getCacheManager() {
        // Lazily creates a manager on first use. initialize always assigns a fresh CacheManager,
        // which replaces any one created here earlier.
        if (cacheManager == null) {
            cacheManager = new CacheManager();
        }
        return cacheManager;
    }

    public enum ISCARDFROM {
        CARDSTACKFRAGMENT, NOT_CARDSTACKFRAGMENT
    }

    public enum OPERATOR_TYPES {
        BSNL, IDEA, AIRTEL, VODAFONE, OOREDOO, DU, MOBITEL, MOBILINK, DOCOMO, TIGO, MYPLEXQATAR,ETISALAT,MYPLEXMALAYSIA,VODAFONEQATAR,OOREDOOOMAN,MOBILETVETISALAT,MOBILETVETISALATUAE,MOBILETVTPAY,MOBILETVPALESTINE,MOBILETVOOREDOOOMAN,MOBILETVZAINKUWAIT,MOBILETVVIVAKUWAIT,MOBILETVOOREDOOKUWAIT,MYPLEXQATAROOREDO,MOBILETVUAE,MYPLEXTVKUWAIT,NONE
    }

    /**
     * The order of steps matters. The service URL, sender id and MSISDN defaults are set before
     * the settings and operator are read. The language is also restored before Analytics starts.
     */
    public final void initialize() {
        ConnectivityReceiver.connected = NetworkUtil.isNetworkAvailable(this);
        ConnectivityReceiver.connectivity = NetworkUtil.getConnectivity(this);
        MyVolley.init(this);
        FontUtil.loadFonts(getAssets());
        Common.serviceUrl = getString(R.string.service_url);
        sessionData.getInstance().gcmSenderId = getString(R.string.gcm_sender_id);
        Common.msisdn = getString(R.string.approach);
        cacheManager = new CacheManager();
        // Autoplay defaults to true when no preference has been stored.
        ApplicationSettings.autoPlay = NetworkUtil.getBooleanOrDefault(this,
                getResources().getString(R.string.key_playOrNot), true);
        String selectedLanguage = NetworkUtil.getString(this,
                getResources().getString(R.string.key_selected_language));
        // When no language is stored, ApplicationSettings.language keeps whatever value it already
        // had.
        if (!TextUtils.isEmpty(selectedLanguage)) {
            try {
                // valueOf throws for an unknown stored name, and loadLanguage may also throw.
                // Either failure falls back to ENGLISH through the catch below.
                ApplicationSettings.language = LocalLanguageUtil.LANGUAGE.valueOf(selectedLanguage);
                // English needs no extra language data, so nothing is loaded for it.
                if (ApplicationSettings.language != LocalLanguageUtil.LANGUAGE.ENGLISH) {
                    LocalLanguageUtil.loadLanguage(this);
                }
            } catch (Exception e) {
                ApplicationSettings.language = LocalLanguageUtil.LANGUAGE.ENGLISH;
            }
        }
        Analytics.getInstance().init(this, ApplicationSettings.analyticsLogging,
                ApplicationSettings.analyticsRemote);
        String packageName = getPackageName();
        // Reset on each initialize, so the card source always starts as not coming from the card
        // stack.
        cardSource = ISCARDFROM.NOT_CARDSTACKFRAGMENT;
        // The first matching substring wins, and contains is case-sensitive. For example, a
        // package containing "dumyplextv" and none of the earlier patterns gets MOBILETVETISALAT.
        if (packageName.contains("bsnl")) {
            operatorType = OPERATOR_TYPES.BSNL;
        } else if (packageName.contains("ooredoo")) {
            operatorType = OPERATOR_TYPES.OOREDOO;
        } else if (packageName.contains("myplextvkuwait")) {
            operatorType = OPERATOR_TYPES.OOREDOO;
        } else if (packageName.contains("myplexmobileads")) {
            operatorType = OPERATOR_TYPES.MYPLEXQATAR;
        } else if (packageName.contains("myplexetisalat")) {
            operatorType = OPERATOR_TYPES.ETISALAT;
        } else if (packageName.contains("myplexVodaQatar")) {
            operatorType = OPERATOR_TYPES.VODAFONEQATAR;
        } else if (packageName.contains("Ooredoooman")) {
            operatorType = OPERATOR_TYPES.OOREDOOOMAN;
        }else if (packageName.contains("mobiletvetisalatuae")) {
            // This check sits before the plain "mobiletvetisalat" test. A package containing
            // "mobiletvetisalatuae" also contains "mobiletvetisalat", so it gets
            // MOBILETVETISALATUAE.
            operatorType = OPERATOR_TYPES.MOBILETVETISALATUAE;
        } else if (packageName.contains("mobiletvetisalat")) {
            operatorType = OPERATOR_TYPES.MOBILETVETISALAT;
        } else if (packageName.contains("dumyplextv")) {
            operatorType = OPERATOR_TYPES.MOBILETVETISALAT;
        }else if (packageName.contains("mobiletvtpay")) {
            operatorType = OPERATOR_TYPES.MOBILETVTPAY;
        }else if (packageName.contains("mobiletvpalestine")) {
            operatorType = OPERATOR_TYPES.MOBILETVPALESTINE;
        }else if (packageName.contains("mobiletvomanooreedoo")) {
            operatorType = OPERATOR_TYPES.MOBILETVOOREDOOOMAN;
        }else if (packageName.contains("mobiletvzainkw")) {
            operatorType = OPERATOR_TYPES.MOBILETVZAINKUWAIT;
        }else if (packageName.contains("mobitvbox")) {
            // Three different package patterns all map to MOBILETVVIVAKUWAIT.
            operatorType = OPERATOR_TYPES.MOBILETVVIVAKUWAIT;
        }else if (packageName.contains("mobimoviebox")) {
            operatorType = OPERATOR_TYPES.MOBILETVVIVAKUWAIT;
        }else if (packageName.contains("vivakuwait")) {
            operatorType = OPERATOR_TYPES.MOBILETVVIVAKUWAIT;
        }else if (packageName.contains("mobiletvoodkw")) {
            operatorType = OPERATOR_TYPES.MOBILETVOOREDOOKUWAIT;
        }else if (packageName.contains("mobiletvetisalat")) {
            operatorType = OPERATOR_TYPES.MOBILETVUAE;
        }else if(packageName.contains("myplexqatar")){
            operatorType = OPERATOR_TYPES.MYPLEXQATAROOREDO;
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is stored before initialize, so getInstance already returns it to code that
        // runs during initialization.
        instance = this;
        initialize();
    }

}
