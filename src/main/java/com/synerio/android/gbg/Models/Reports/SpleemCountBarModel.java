/*
 * Values for one bar chart: class and teacher names, the condition labels, and one string value
 * each for baseline, kernels, full game and practice. All are set once in the constructor. The
 * order of labels is chosen by the caller; nothing here ties it to the four value fields.
 */
package com.synerio.android.gbg.Models.Reports;

import java.util.List;

/**
 * Spleem per hour by game condition: the four condition labels and a value for each.
 */
public class SpleemCountBarModel {
    String teacherName;
    String className;
    List<String> labels;
    String baseline;
    String kernels;
    String fullGame;
    String practice;

    public SpleemCountBarModel(final String teacherName,
                               final String className,
                               final List<String> labels,
                               final String baseline,
                               final String kernels,
                               final String fullGame,
                               final String practice) {
        this.teacherName = teacherName;
        this.className = className;
        this.labels = labels;
        this.baseline = baseline;
        this.kernels = kernels;
        this.fullGame = fullGame;
        this.practice = practice;
    }
}
