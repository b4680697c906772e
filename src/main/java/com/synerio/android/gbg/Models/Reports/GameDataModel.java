/*
 * Report data holding teacher name, class name, week labels and data sets, all set once in the
 * constructor. The i-th value of each data set belongs to the i-th entry of weeks.
 */
package com.synerio.android.gbg.Models.Reports;

import java.util.List;

/**
 * Game data report for gameData.html and service/getreport: one value per week in each data
 * set, weeks given by week-of-year number.
 */
public class GameDataModel {
    String teacherName;
    String className;
    List<String> weeks;
    List<GameDataDataSetModel> dataSets;

    public GameDataModel(final String teacherName,
                         final String className,
                         final List<String> weeks,
                         final List<GameDataDataSetModel> dataSets) {
        this.teacherName = teacherName;
        this.className = className;
        this.weeks = weeks;
        this.dataSets = dataSets;
    }
}
