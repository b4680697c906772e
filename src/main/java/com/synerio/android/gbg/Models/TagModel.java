/*
 * Holds a tag's ID, the value that prizes list in their Tags string, and its display name, through
 * read-only getters.
 */
package com.synerio.android.gbg.Models;

/**
 * Model class to hold a prize tag
 */
public class TagModel {
    private String TagID;
    private String TagName;

    public String getTagID() {
        return TagID;
    }

    public String getTagName() {
        return TagName;
    }
}
