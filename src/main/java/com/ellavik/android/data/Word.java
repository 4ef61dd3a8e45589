/*
 * Holds text, lan and a localString list of nested Word entries, so entries can form a tree;
 * Jackson skips unknown JSON fields.
 */
package com.ellavik.android.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Word implements Serializable {


    public String text;

    public String lan;


    public ArrayList<Word> localString;


    /**
     * Default constructor..
     */
    public Word() {
        // Created empty so the nested list is never null on a new Word.
        localString = new ArrayList<Word>();
    }
}
