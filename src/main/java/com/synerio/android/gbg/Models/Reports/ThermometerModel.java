/*
 * Holds a goal's progress for the report: names, the goal's GUID and name, goal and earned
 * minutes, percent done, and days passed and left, all set in the constructor.
 */
package com.synerio.android.gbg.Models.Reports;

/**
 * PAX thermometer (goal) report data for paxThermometer.html and service/getreport. An empty one
 * (no goal) has every field unset. GUID is the goal's, for the page's editThermometer.html link.
 */
public class ThermometerModel {
    String teacherName;
    String className;
    String GUID;
    String goalName;
    int goalMinutes;
    int paxMinutes;
    /**
     * Passed in rather than computed. Nothing here checks it against paxMinutes and goalMinutes or
     * keeps it within 0 to 100.
     */
    int percent;
    int daysPassed;
    int daysLeft;

    /**
     * Leaves every string null and every number 0, so percent, daysPassed and daysLeft all read 0.
     */
    public ThermometerModel() {

    }

    public ThermometerModel(final String teacherName,
                            final String className,
                            final String GUID,
                            final String goalName,
                            final int goalMinutes,
                            final int paxMinutes,
                            final int percent,
                            final int daysPassed,
                            final int daysLeft) {
        this.teacherName = teacherName;
        this.className = className;
        this.GUID = GUID;
        this.goalName = goalName;
        this.goalMinutes = goalMinutes;
        this.paxMinutes = paxMinutes;
        this.percent = percent;
        this.daysPassed = daysPassed;
        this.daysLeft = daysLeft;
    }
}
