/*
 * Holds the month and day of the wipe date, read through getters, and turns the month number into
 * a localized month name.
 */
package com.synerio.android.gbg.Models;

import java.text.DateFormatSymbols;

/**
 * State the server keeps for the teacher: the yearly data wipe date, where the school year
 * starts.
 */
public class StateModel {
    private int WipeDateMonth; // 1 - 12
    private int WipeDateDay;

    /**
     * Used only until the server sends the state: August 1.
     */
    public StateModel() {
        WipeDateMonth = 8;
        WipeDateDay = 1;
    }

    /**
     * @return day of month of the wipe date
     */
    public int getWipeDateDay() {
        return WipeDateDay;
    }

    /**
     * @return month of the wipe date, 1 for January
     */
    public int getWipeDateMonth() {
        return WipeDateMonth;
    }

    /**
     * @return month of the wipe date by name, in the device language
     */
    public String getWipeDateMonthAsString() {
        // DateFormatSymbols.getMonths is zero-based, hence the minus one. Example: month 8 reads
        // index 7, "August" in English. A month of 0 or less makes this throw
        // ArrayIndexOutOfBoundsException.
        return new DateFormatSymbols().getMonths()[WipeDateMonth - 1];
    }
}
