/*
 * Holds a guardian's name and e-mail, read through getters; nothing in this class sets them.
 */
package com.synerio.android.gbg.Models;

/**
 * Model class to hold a guardian of a student
 */
public class GuardianModel {
    private String name;
    private String email;

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }
}
