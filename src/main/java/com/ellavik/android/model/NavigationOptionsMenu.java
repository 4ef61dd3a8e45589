/*
 * Serializable navigation menu entry that holds a title, a type and an optional nested submenu
 * list. Its title is localized to Hindi the same way card titles are.
 */
package com.ellavik.android.model;

import com.ellavik.android.config.ApplicationSettings;
import com.ellavik.android.util.LocalLanguageUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class NavigationOptionsMenu implements Serializable {

    public static final long serialVersionUID = -4797566394976185459L;
    public String title;
    public String type;

    public ArrayList<NavigationOptionsMenu> subMenuList;

    public NavigationOptionsMenu(String title) {
        this.title = title;
        // Starts null rather than empty, so code that walks submenus must check for null before
        // iterating.
        this.subMenuList = null;
    }
    public String getLocalTitle() {
        String localTitle = title;
        if ( ApplicationSettings.language== LocalLanguageUtil.LANGUAGE.HINDI) {
            String translation =   LocalLanguageUtil.translate(localTitle,LocalLanguageUtil.LANGUAGE.HINDI);
            if (translation != null)
                localTitle = translation;

        }
        return localTitle;

    }


    /**
     * Despite the setter's name, it writes the type field.
     */
    public void setServiceType(String type) {
        this.type = type;
    }

}
