/*
 * Report data holding teacher and class names, total minutes and one row per played game, set once
 * in the constructor with no getters. totalMinutes is passed in, not summed from rows here, so the
 * caller must keep the two consistent.
 */
package com.synerio.android.gbg.Models.Reports;

import java.util.List;

/**
 * Scoreboard report data. Gson writes it into the @@JsonData@@ marker of scoreBoard.html and sends
 * it to service/getreport, so the field names are the keys the template reads.
 */
public class ScoreBoardModel {
    String teacherName;
    String className;
    int totalMinutes;
    List<ScoreBoardRowModel> rows;

    public ScoreBoardModel(final String teacherName,
                           final String className,
                           final int totalMinutes,
                           final List<ScoreBoardRowModel> rows) {
        this.teacherName = teacherName;
        this.className = className;
        this.totalMinutes = totalMinutes;
        this.rows = rows;
    }
}
