/*
 * Turns one played game into display-ready values. The date and time are formatted once, at
 * construction, with the device's date and time settings taken from the context.
 */
package com.synerio.android.gbg.Models.Reports;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;

/**
 * One played game of the scoreboard. Date and time are formatted as the device shows them;
 * timestamp (ms) keeps the order for sorting. GUID goes into the page's editNote.html and
 * deleteGame.html links.
 */
public class ScoreBoardRowModel {
    String GUID;
    String date;
    String time;
    long timestamp;
    int secondsPlayed;
    int paxMinutes;
    String teacherName;
    String note;

    public ScoreBoardRowModel(final Context context,
                              final String GUID,
                              final Date datePlayed,
                              final int secondsPlayed,
                              final int paxMinutes,
                              final String teacherName,
                              final String note) {
        this.GUID = GUID;
        // The strings keep the format in force when the row was built; a later change to the
        // device settings does not update them. Example: a day-first setting gives a day-first
        // date string.
        this.date = DateFormat.getDateFormat(context).format(datePlayed);
        this.time = DateFormat.getTimeFormat(context).format(datePlayed);
        // The raw millisecond time sits beside the text fields because formatted dates do not sort
        // in time order as strings.
        this.timestamp = datePlayed.getTime();
        this.secondsPlayed = secondsPlayed;
        this.paxMinutes = paxMinutes;
        this.teacherName = teacherName;
        this.note = note;
    }
}
