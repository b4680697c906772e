/*
 * Report data combining weekly line data with one block of per-condition bars, all set once in the
 * constructor. The i-th value of each data set belongs to the i-th entry of weeks, and bars is a
 * nested object, not another data set.
 */
package com.synerio.android.gbg.Models.Reports;

import java.util.List;

/**
 * Spleem count report for spleemCount.html / spleemCountTarget.html and service/getreport: one
 * value per week in each data set, plus the per-condition bars.
 */
public class SpleemCountModel {
    String teacherName;
    String className;
    List<String> weeks;
    List<SpleemCountDataSetModel> dataSets;
    SpleemCountBarModel bars;

    public SpleemCountModel(final String teacherName,
                            final String className,
                            final List<String> weeks,
                            final List<SpleemCountDataSetModel> dataSets,
                            final SpleemCountBarModel bars) {
        this.teacherName = teacherName;
        this.className = className;
        this.weeks = weeks;
        this.dataSets = dataSets;
        this.bars = bars;
    }
}
