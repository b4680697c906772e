/*
 * Holds one alarm for a class: a random GUID, the weekdays it applies to, and an hour and minute.
 * The copy constructor gives an independent copy that keeps the same GUID, which lets
 * ClassModel.updateOrAddAlarm replace the original by GUID. Every setter sets
 * PaxisApplication.initFlag to true.
 */
package com.synerio.android.gbg.Models;

import com.synerio.android.gbg.PaxisApplication;

import java.util.UUID;

public class AlarmModel {
    private String GUID;
    private boolean Enabled;
    private int[] Weekdays;
    private int Hour;
    private int Minutes;

    public AlarmModel() {
        GUID = UUID.randomUUID().toString();
        Weekdays = new int[]{};
        Hour = 0;
        Minutes = 0;
    }

    public AlarmModel(AlarmModel model) {
        GUID = model.GUID;
        // The weekdays array is cloned so that changes to the copy's array do not reach the
        // original; the copy's GUID is the same as the original's.
        Weekdays = model.Weekdays.clone();
        Hour = model.Hour;
        Minutes = model.Minutes;
        Enabled = model.Enabled;
    }

    public boolean getEnabled() {
        return Enabled;
    }

    public String getGUID() {
        return GUID;
    }

    public int getHour() {
        return Hour;
    }

    public int getMinutes() {
        return Minutes;
    }

    public int[] getWeekdays() {
        return Weekdays;
    }

    public void setEnabled(boolean aEnabled) {
        Enabled = aEnabled;
        PaxisApplication.initFlag = true;
    }

    public void setHour(int aHour) {
        Hour = aHour;
        PaxisApplication.initFlag = true;
    }

    public void setMinutes(int aMinutes) {
        Minutes = aMinutes;
        PaxisApplication.initFlag = true;
    }

    public void setWeekdays(int[] aWeekdays) {
        Weekdays = aWeekdays;
        PaxisApplication.initFlag = true;
    }
}
