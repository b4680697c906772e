/*
 * Pairs each team colour with a color resource and a string resource for its name. Names and
 * colour values are resolved through a Context, so the name text depends on the app's current
 * language.
 */
package com.synerio.android.gbg.Models;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.synerio.gbg.partners.R;

public enum ColorsEnum {
    Green(R.color.teamGreen, R.string.teamGreen),
    Yellow(R.color.teamYellow,R.string.teamYellow),
    Blue(R.color.teamBlue,R.string.teamBlue),
    Red(R.color.teamRed,R.string.teamRed),
    Orange(R.color.teamOrange,R.string.teamOrange),
    Purple(R.color.teamPurple,R.string.teamPurple),
    SeaGreen(R.color.teamSeaGreen,R.string.teamSeaGreen),
    YellowGreen(R.color.teamYellowGreen,R.string.teamYellowGreen),
    Turquoise(R.color.teamTurquoise,R.string.teamTurquoise),
    Salmon(R.color.teamSalmon,R.string.teamSalmon),
    SaddleBrown(R.color.teamSaddleBrown,R.string.teamSaddleBrown),
    Pink(R.color.teamPink,R.string.teamPink),
    IndianRed(R.color.teamIndianRed,R.string.teamIndianRed),
    Aquamarine(R.color.teamAquamarine,R.string.teamAquamarine);

    private final int mColorResId;
    private final int mNameResId;

    ColorsEnum(int colorResId, int nameResId) {
        mColorResId = colorResId;
        mNameResId = nameResId;
    }


    /**
     * Compares the given text with each colour's resolved name, ignoring case, and returns the
     * first match in declaration order, or null when none matches; for example "blue" matches Blue
     * if its name resource reads "Blue".
     */
    public static ColorsEnum fromName(Context context, String name) {
        for (ColorsEnum ce : values()) {
            if (ce.getName(context).equalsIgnoreCase(name)) {
                return ce;
            }
        }
        return null;
    }

    public String getName(Context context) {
        return context.getString(mNameResId);
    }

    /**
     * Returns the resolved ARGB colour int for this team colour, not its resource ID.
     */
    public int getValue(Context context) {
        return ContextCompat.getColor(context, mColorResId);
    }
}
