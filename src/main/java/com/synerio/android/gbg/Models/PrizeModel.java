/*
 * Holds one prize: ID, name, comma-joined tag IDs, directions, approval flag and e-mail. The
 * getters turn null directions and tags into "", so callers can split and compare without null
 * checks.
 */
package com.synerio.android.gbg.Models;

/**
 * Model class to hold a prize. Tags is a comma-joined list of TagIDs; the list separator that
 * PrizesFragment inserts carries "NOT_APPROVED" there instead.
 */
public class PrizeModel {
    private String PrizeID;
    private String Name;
    private String Tags;
    private String Directions;
    private int Approved;
    private String email;

    /**
     * A prize made here has no PrizeID and is not approved until the server lists it.
     */
    public PrizeModel(String name, String tags, String directions, String email) {
        // Tags and directions are stored as given and may be null; their getters still return "".
        // The e-mail is set only here, and no getter in this class reads it.
        Name = name;
        Tags = tags;
        Directions = directions;
        this.email = email;
    }

    /**
     * @return 1 if the prize is approved
     */
    public int getApproved() {
        return Approved;
    }

    /**
     * @return directions, "" when there are none
     */
    public String getDirections() {
        return null == Directions ? "" : Directions;
    }

    public String getName() {
        return Name;
    }

    public String getPrizeID() {
        return PrizeID;
    }

    /**
     * @return comma-joined TagIDs, "" when there are none
     */
    public String getTags() {
        return null == Tags ? "" : Tags;
    }
}
