package com.ellavik.android.util;

public class ReminderUtil {
    /**
     * Held only in memory, so it returns to true on every process start.
     */
    public static boolean reminderEnabled = true;
}
