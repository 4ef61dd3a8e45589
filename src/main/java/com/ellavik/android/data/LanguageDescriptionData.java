/*
 * Serializable pair holding a language value and the description text stored for it.
 */
package com.ellavik.android.data;

import java.io.Serializable;

public class LanguageDescriptionData implements Serializable {


    /* Log tag **/
    public static final String TAG = "LanguageNameData";

    /**
     * Serial version id..
     */
    public static final long serialVersionUID = -3114232287673574578L;

    public String language;

    public String description;
}
