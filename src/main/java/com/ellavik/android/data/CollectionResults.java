package com.ellavik.android.data;

import java.util.List;

/**
 * <p/>
 * Bean with collection information module..
 * Container to hold the list of less detailed programs list response parameters..
 */
public class CollectionResults {

    public String collectionID;

    public String collectionName;

    public List<CardData> contents;

    /**
     * Program count is kept as text; parse it before numeric use.
     */
    public String noOfPrograms;

    public List<LanguageNameData> altCollectionName;


}
