/*
 * Plain public fields with no logic; times are kept as the strings given.
 */
package com.ellavik.android.model;

/**
 * A programme of the guide: its name, start and end time, and an optional asset (type "1" has a
 * playable assetUrl).
 */
public class EpgContent {
    public String Name;
    public String StartTime;
    public String EndTime;
    public String assetType;
    public String assetUrl;
}
