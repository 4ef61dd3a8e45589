/*
 * Wraps one screen-properties map for Java serialization; each key and value must itself be
 * serializable, or writing fails.
 */
package com.ellavik.android.data;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The screen properties written to disk on exit; keep serialVersionUID fixed.
 */
public class CacheSerialization implements Serializable {

    /**
     * Serial version id..
     */
    public static final long serialVersionUID = 1L;

    public HashMap screenProperties;

    /**
     * Keeps the caller's map itself, not a copy, so later changes to it are what gets written.
     */
    public void setScreenProperties(HashMap screenProperties) {
        this.screenProperties = screenProperties;
    }
}
