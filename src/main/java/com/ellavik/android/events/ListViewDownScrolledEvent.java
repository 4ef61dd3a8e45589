/*
 * Payload-free event whose class alone identifies a downward list scroll.
 */
package com.ellavik.android.events;

public class ListViewDownScrolledEvent {
    public ListViewDownScrolledEvent() {
    }
}
