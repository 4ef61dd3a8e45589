/*
 * The same shape as LanguageInfo for notification categories: a name and a checked flag that the
 * list flips through setSelected on the shared object.
 */
package com.ellavik.android.model;

/**
 * A category row of the notification list, with its checked state.
 */
public class NotificationInfo {
    public String name;
    public boolean selected;

    public NotificationInfo(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
