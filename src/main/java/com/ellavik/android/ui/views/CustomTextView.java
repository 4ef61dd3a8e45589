/*
 * A TextView that picks its font at construction and can translate its text to Hindi whenever it
 * is set.
 */
package com.ellavik.android.ui.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ellavik.android.config.ApplicationSettings;
import com.ellavik.android.util.FontUtil;
import com.ellavik.android.util.LocalLanguageUtil;

public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        super(context);
        refreshFont();
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshFont();
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshFont();
    }

    public final void refreshFont() {
        // A bold typeface at construction selects the primary font; no typeface or a non-bold one
        // selects the secondary font.
        if (getTypeface() != null
                && getTypeface().isBold()) {
            FontUtil.setPrimaryFont(this);
        } else {
            FontUtil.setSecondaryFont(this);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null or empty text skips translation and font changes.
        if (TextUtils.isEmpty(text)) {
            super.setText(text, type);
            return;
        }

        if (ApplicationSettings.language == LocalLanguageUtil.LANGUAGE.HINDI) {
            CharSequence translatedText = LocalLanguageUtil.translate(text.toString(), LocalLanguageUtil.LANGUAGE.HINDI);
            // If translation yields null, the original text is kept and the font stays unchanged.
            if (translatedText != null) {
                FontUtil.setLanguageFont(this, LocalLanguageUtil.LANGUAGE.HINDI);
                text = translatedText;
            }
        }
        super.setText(text, type);
    }
}
