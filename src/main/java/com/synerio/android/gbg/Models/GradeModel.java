/*
 * Lists grade levels from preschool to grade 12 in order, each tied to an Android string resource.
 * getAllStrings and getSelected both follow declaration order, so the label array and the
 * selection flags line up index by index. getString resolves the label for a single grade.
 */
package com.synerio.android.gbg.Models;

import android.content.Context;

import com.synerio.gbg.partners.R;

import java.util.ArrayList;
import java.util.List;

public enum GradeModel {
	Preschool(R.string.gradeLevels_Preschool),
	Kindergarten(R.string.gradeLevels_Kindergarten),
	Grade1(R.string.gradeLevels_Grade1),
	Grade2(R.string.gradeLevels_Grade2),
	Grade3(R.string.gradeLevels_Grade3),
	Grade4(R.string.gradeLevels_Grade4),
	Grade5(R.string.gradeLevels_Grade5),
	Grade6(R.string.gradeLevels_Grade6),
	Grade7(R.string.gradeLevels_Grade7),
	Grade8(R.string.gradeLevels_Grade8),
	Grade9(R.string.gradeLevels_Grade9),
	Grade10(R.string.gradeLevels_Grade10),
	Grade11(R.string.gradeLevels_Grade11),
	Grade12(R.string.gradeLevels_Grade12);

    private final int mResId;

	private GradeModel(int resId) {
	    mResId = resId;
	}

    /**
     * Labels come out in ordinal order, Preschool first and Grade12 last.
     */
    public static String[] getAllStrings(Context context) {
        List<String> res = new ArrayList<>();
        for (GradeModel n : values()) {
            res.add(context.getString(n.mResId));
        }

        return res.toArray( new String[res.size()] );
    }

    /**
     * Returns one flag per grade, indexed by ordinal, matching the order of getAllStrings. Grades
     * absent from grades are false; a null grades list throws.
     */
    public static boolean[] getSelected(List<GradeModel> grades) {
        boolean[] selected = new boolean[GradeModel.values().length];
        for (int i=0; i<selected.length; i++) {
            // Example: grades [Kindergarten, Grade2] sets indexes 1 and 3 to true and all others
            // to false. values() returns a new array on each call, and contains on a list is a
            // linear scan.
            if (grades.contains(GradeModel.values()[i])) {
                selected[i] = true;
            }
            else {
                selected[i] = false;
            }
        }
        return selected;
    }

    public String getString(Context context) {
        return context.getString(mResId);
    }
}
