package com.synerio.android.gbg.Models;

import android.content.Context;

import com.synerio.android.gbg.PaxisApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import common.TimeFormatter;

/**
 * Model class to hold team for Team Builder
 */
public class TeamModel {
    private ColorsEnum Color;
    private String GUID;
    private String Name;

    /**
     * No parameters constructor
     */
    public TeamModel() {
        // A new team gets a random GUID, an empty name and the Green color.
        GUID = UUID.randomUUID().toString();
        Name = "";
        Color = ColorsEnum.Green;
    }

    /**
     * Copy constructor
     */
    public TeamModel(TeamModel team) {
        // The copy keeps the GUID, so it identifies the same team.
        GUID = team.GUID;
        Name = team.Name;
        Color = team.Color;
    }

    /**
     * Convert ArrayList of ColorsEnum items to integer array of color values
     * @return Array of colors integer items
     */
    public static int[] colorsEnum2Colors(Context context, ArrayList<ColorsEnum> colorsEnums){
        ArrayList<Integer> colors = new ArrayList<>();
        for (ColorsEnum color:colorsEnums) {
            // Colors are resolved through the given Context. The output keeps the order of
            // colorsEnums.
            colors.add(color.getValue(context));
        }
        return  TimeFormatter.toIntArray(colors);
    }

    /**
     * Get list of colors not used by any of the given teams
     * @return List of colors
     */
    public static ArrayList<ColorsEnum> getAvailableColorsEnum(List<TeamModel> teams) {
        ArrayList<ColorsEnum> res = new ArrayList<>();

        // Results follow ColorsEnum declaration order. An empty teams list returns every color,
        // and a team with a null color blocks nothing.
        for (ColorsEnum teamColor : ColorsEnum.values()) {
            boolean found = false;
            for (TeamModel team : teams) {
                if (teamColor == team.getColor()) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                res.add(teamColor);
            }
        }
        return res;
    }

    /**
     * Get Team color
     * @return ColorsEnum value
     */
    public ColorsEnum getColor() {
        return Color;
    }

    /**
     * Get GUID
     * @return GUID string value
     */
    public String getGUID() {
        return GUID;
    }

    /**
     * Get team's name
     * @return Team name string
     */
    public String getName() {
        return Name;
    }

    /**
     * Get team's color
     * @return Current team color integer
     */
    public int getTeamColor(Context context) {

        return Color.getValue(context);
    }

    /**
     * Set Team color
     * @param color one of ColorsEnum values
     */
    public void setColor(ColorsEnum color) {

        // Any color is accepted, including one already used by another team.
        // getAvailableColorsEnum is the way to avoid clashes.
        Color = color;
        PaxisApplication.initFlag = true;

    }

    /**
     * Set team name
     * @param name String value
     */
    public void setName(String name) {
        // A null name throws before initFlag is raised. Surrounding spaces are removed, so "  Red
        // " is stored as "Red".
        Name = name.trim();
        PaxisApplication.initFlag = true;
    }
}
