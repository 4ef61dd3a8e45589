/*
 * Builds a log tag as "aptv_" plus the class's simple name, cutting names longer than 18
 * characters to their first 17.
 */
package com.ellavik.android.util;

import app.text.StringHelpers;

public class LogUtils {
    public static String logTag(Class clazz) {
        String name = clazz.getSimpleName();
        if (name.length() > 18) {
            return StringHelpers.startBuilder("aptv_").append(name.substring(0, 17)).toString();
        }
        else {
            return StringHelpers.concatStrings("aptv_", name);
        }
    }
}
