/*
 * The constructor creates an empty, non-null word list that entries can be appended to at once.
 */
package com.ellavik.android.data;

import java.util.ArrayList;

public class LanguageResponse {


    /**
     * Words list for localization..
     */
    public ArrayList<Word> words;

    public LanguageResponse() {
        words = new ArrayList<Word>();

    }
}
