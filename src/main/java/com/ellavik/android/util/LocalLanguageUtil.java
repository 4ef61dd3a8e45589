/*
 * Sets the app locale to English or Hindi and keeps a shared map from lower-cased English labels
 * to Hindi text. loadLanguage switches the locale and, for Hindi only, adds words from a bundled
 * JSON resource to the seeded hindiTranslations map, replacing seeded entries that have the same
 * key; translate then reads that map. saveLanguageFlags separately marks default genre languages
 * in the default shared preferences, until its once-only flag is stored.
 */
package com.ellavik.android.util;

import app.text.StringHelpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ellavik.android.config.ApplicationSettings;
import com.ellavik.android.data.LanguageResponse;
import com.ellavik.android.data.Word;
import com.ooredoo.aptv.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;

public class LocalLanguageUtil {
    /**
     * Public and static, so every caller sees entries added by loadLanguage; keys must be
     * lower-cased to match the lookup in translate.
     */
    public static HashMap<String, String> hindiTranslations = new HashMap<>();
    static {
        hindiTranslations.put("live tv".toLowerCase(), "सीधा प्रसारण");
        hindiTranslations.put("live".toLowerCase(), "सीधा प्रसारण");
        hindiTranslations.put("home".toLowerCase(), "शुरू जगह");
        hindiTranslations.put("free zone".toLowerCase(), "मुक्त");
        hindiTranslations.put("videos".toLowerCase(), "वीडियो");
        hindiTranslations.put("video".toLowerCase(), "वीडियो");
        hindiTranslations.put("vod".toLowerCase(), "वीडियो");
        hindiTranslations.put("comedy box".toLowerCase(), "कॉमेडी बॉक्स");
        hindiTranslations.put("ftv".toLowerCase(), "एफटीवी");
        hindiTranslations.put("movies".toLowerCase(), "फिल्में");
        hindiTranslations.put("loop".toLowerCase(), "लूप");
        hindiTranslations.put("comic box".toLowerCase(), "कॉमिक बॉक्स");
        hindiTranslations.put("web series".toLowerCase(), "\u0935\u0947\u092c \u0938\u093f\u0930\u0940\u095b");
    }

    public static void saveLanguageFlags(Context context, String audioLanguage) {
        if (TextUtils.isEmpty(audioLanguage) || context == null) {
            return;
        }
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor sharedEditor = sharedPref.edit();
        // The block runs only while key_local_changed_once is false; storing it as true at the end
        // makes later calls write nothing, whatever the language.
        if (!sharedPref.getBoolean(context.getResources().getString(R.string.key_local_changed_once),false)) {
            // Each key is the genre-language resource string combined with a language name by
            // StringHelpers.appendResource; each apply() saves the edits pending so far on the one
            // editor.
            sharedEditor.putBoolean(StringHelpers.appendResource(context, R.string.key_genere_selected_language, new StringBuilder(), "English"), true).apply();
            sharedEditor.putBoolean(StringHelpers.appendResource(context, R.string.key_genere_selected_language, new StringBuilder(), "Hindi"), true).apply();
            sharedEditor.putBoolean(StringHelpers.appendResource(context, R.string.key_genere_selected_language, new StringBuilder(), "Multi Language"), true).apply();
            sharedEditor.putBoolean(StringHelpers.appendResource(context, R.string.key_genere_selected_language, new StringBuilder(), audioLanguage), true).apply();
            sharedEditor.putBoolean(context.getResources().getString(R.string.key_local_changed_once), true).apply();
        }
    }

    public static void setAppLocale(Context context, String localeSpec) {
        if (context != null && localeSpec != null) {
            // The spec is a bare language code, e.g. "hi" gives a Locale with no country; it
            // becomes the JVM default and the resources' configuration, so later resource lookups
            // use it.
            Locale locale = new Locale(localeSpec);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        }
    }

    public static void loadLanguage(Context context) {
        // Any other value, ENGLISH or null, selects English and returns before the JSON is read,
        // so the map keeps only its seeded entries and any added by an earlier Hindi load.
        if (ApplicationSettings.language != LANGUAGE.HINDI) {
            setAppLocale(context, "en");
            return;
        }
        if (ApplicationSettings.language == LANGUAGE.HINDI) {
            setAppLocale(context, "hi");
        }
        String json = null;
        InputStream is = context.getResources().openRawResource(R.raw.hindi);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
            int n;
            // Copies the resource in 1024-character chunks, decoding UTF-8 so non-ASCII text
            // survives; a read failure returns with the map unchanged, and the finally block still
            // closes the stream.
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (Exception e) {
            return;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        json = writer.toString();
        //Convert json to LanguageResponse object
        try {
            LanguageResponse response = (LanguageResponse) Util.parseJson(json, LanguageResponse.class);
            // Words with a null or empty local-string list are skipped; otherwise only the first
            // entry's text is stored, under the word's lower-cased text.
            for (Word word : response.words) {
                if (word.localString != null && !word.localString.isEmpty())
                    hindiTranslations.put(word.text.toLowerCase(), word.localString.get(0).text);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public static String translate(String text, LANGUAGE language) {
        if (text == null || language == null)
            return null;
        String result = null;
        // For example, ("Live TV", HINDI) looks up "live tv"; ENGLISH, or text with no entry,
        // returns null.
        switch (language) {
            case HINDI:
                result = hindiTranslations.get(text.toLowerCase());
                break;
            default:
                break;
        }
        return result;
    }
    public enum LANGUAGE {
        HINDI, ENGLISH
    }
}
