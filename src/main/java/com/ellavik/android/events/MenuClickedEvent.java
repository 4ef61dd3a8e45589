/*
 * Event object carrying the title of the menu entry that was clicked.
 */
package com.ellavik.android.events;

public class MenuClickedEvent {
    public String title;

    public MenuClickedEvent(String title) {
        this.title = title;
    }
}
