/*
 * Pairs a chart line's label with its values as strings. The list reference is kept as passed, so
 * later changes to that list show here.
 */
package com.synerio.android.gbg.Models.Reports;

import java.util.List;

/**
 * One line of the game data chart: its label and one value per week.
 */
public class GameDataDataSetModel {
    String label;
    List<String> values;

    public GameDataDataSetModel(final String label, final List<String> values) {
        this.label = label;
        this.values = values;
    }
}
