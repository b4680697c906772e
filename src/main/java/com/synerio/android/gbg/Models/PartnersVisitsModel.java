/*
 * Value object for one partner visit. It is filled only through the constructor and has no
 * getters, so the field names, kept exactly as they are, carry the data.
 */
package com.synerio.android.gbg.Models;

/**
 * One partner visit as sent to the server. The keys are the ones the visits page puts in its
 * editVisit.html links (ClassGUID, Date, Duration, Purpose, Notes). ApiRequests names the
 * arguments (teacher, visitDate, duration, purpose, location), but PartnersVisitDialog passes the
 * class GUID, the date in seconds, the duration in seconds, the purpose and the notes.
 */
public class PartnersVisitsModel {
    private String ClassGUID;
    /**
     * Callers holding a java.util.Date pass getTime() / 1000. Example: 1,500,000 ms is passed as
     * 1500.
     */
    private long Date; // In seconds
    /**
     * An int count of seconds. Example: a 90-minute visit is passed as 5400.
     */
    private int Duration; // In seconds
    private String Purpose;
    private String Notes;

    public PartnersVisitsModel(String classGUID, long date, int duration, String purpose, String notes) {
        ClassGUID = classGUID;
        Date = date;
        Duration = duration;
        Purpose = purpose;
        Notes = notes;
    }
}
