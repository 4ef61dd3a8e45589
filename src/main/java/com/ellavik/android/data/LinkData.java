/*
 * Carries one link string; being serializable lets the image and video holders serialize their
 * lists.
 */
package com.ellavik.android.data;

import java.io.Serializable;

/**
 * Holds one link of an image or video; keep serialVersionUID fixed.
 */
public class LinkData implements Serializable {

    /**
     * Serial version id..
     */
    public static final long serialVersionUID = 1L;

    public String link;
}
