/*
 * Pairs a chart line's label with one string value per week. The list reference is kept as passed,
 * so later changes to that list show here.
 */
package com.synerio.android.gbg.Models.Reports;

import java.util.List;

/**
 * One line of the spleem count chart: its label and one value per week.
 */
public class SpleemCountDataSetModel {
    String label;
    List<String> values;

    public SpleemCountDataSetModel(final String label, final List<String> values) {
        this.label = label;
        this.values = values;
    }
}
