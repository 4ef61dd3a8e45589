/*
 * Loads the app's three typefaces from assets and applies them to text views. loadFonts must run
 * before the setters have any effect, since each setter skips a null view or a typeface not yet
 * loaded.
 */
package com.ellavik.android.util;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.widget.TextView;

public class FontUtil {

    public static Typeface primaryTypeface;
    public static Typeface secondaryTypeface;
    public static Typeface hindiTypeface;

    public static void loadFonts(AssetManager assets) {
        primaryTypeface = loadTypeface(assets, "fonts/MuseoSans_2.otf");
        secondaryTypeface = loadTypeface(assets, "fonts/MuseoSans_1.otf");
        hindiTypeface = loadTypeface(assets, "fonts/hin.ttf");
    }

    public static void setSecondaryFont(TextView txtView) {
        if (txtView != null && secondaryTypeface != null)
            txtView.setTypeface(secondaryTypeface);
    }

    public static void setPrimaryFont(TextView txtView) {
        if (txtView != null && primaryTypeface != null)
            txtView.setTypeface(primaryTypeface);
    }

    /**
     * Any other language, or a null view or language, leaves the current typeface in place.
     */
    public static void setLanguageFont(TextView txtView, LocalLanguageUtil.LANGUAGE language) {
        // Only the first language of the enum uses the Hindi typeface
        if (txtView != null && language != null && language.ordinal() == 0) {
            if (hindiTypeface != null) {
                txtView.setTypeface(hindiTypeface);
            }
        }
    }

    /**
     * A missing or unreadable font file yields Typeface.DEFAULT, so after loadFonts each typeface
     * field is non-null.
     */
    public static Typeface loadTypeface(AssetManager assets, String fontName) {
        try {
            return Typeface.createFromAsset(assets, fontName);
        } catch (Throwable e) {
            e.printStackTrace();
            return Typeface.DEFAULT;
        }
    }
}
