/*
 * Holds a language name and a checked flag; only the flag has a setter, so a list toggles a row by
 * calling setSelected on the same object.
 */
package com.ellavik.android.model;

/**
 * A language row of the language list, with its checked state.
 */
public class LanguageInfo {
    public String name;
    public boolean selected;

    public LanguageInfo(String name, boolean selected) {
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
