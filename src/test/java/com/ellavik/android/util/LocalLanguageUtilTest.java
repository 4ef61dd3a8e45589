/*
 * Checks that once the language is set to Hindi and loaded by LocalLanguageUtil.loadLanguage,
 * BaseCardData.getLocalTitle maps a known English title to its Hindi form and returns an unknown
 * title unchanged, with the static language put back to English in finally.
 */
package com.ellavik.android.util;

import static org.junit.Assert.assertEquals;

import com.ellavik.android.config.ApplicationSettings;
import com.ellavik.android.model.BaseCardData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalLanguageUtilTest {

    @Test
    public void hindiTitleFromRawHindiOrTheTitleItself() {
        ApplicationSettings.language = LocalLanguageUtil.LANGUAGE.HINDI;
        try {
            LocalLanguageUtil.loadLanguage(RuntimeEnvironment.getApplication());
            BaseCardData card = new BaseCardData();
            card.title = "News";
            assertEquals("समाचार", card.getLocalTitle());
            card.title = "Weather";
            assertEquals("Weather", card.getLocalTitle());
        } finally {
            ApplicationSettings.language = LocalLanguageUtil.LANGUAGE.ENGLISH;
        }
    }
}
