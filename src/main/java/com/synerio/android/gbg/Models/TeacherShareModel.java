/*
 * Holds another teacher's name and e-mail plus a share flag. Only the flag can change, through
 * setShared, so a list of these can be toggled in place.
 */
package com.synerio.android.gbg.Models;

/**
 * A teacher of the same school, and whether the class is shared with them
 */
public class TeacherShareModel {
    private String name;
    private String email;
    private boolean shared;

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }
}
