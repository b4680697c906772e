/*
 * A list of per-class vision entries that can be looked up by class GUID.
 */
package com.synerio.android.gbg.Models;

import java.util.ArrayList;

public class ClassesVisionsModel extends ArrayList<ClassVisionModel>{
    /**
     * When no entry matches, returns a new empty entry that is not added to this list, so the
     * caller never gets null.
     */
    public ClassVisionModel getByClassGUID(String classGUID) {
        for (ClassVisionModel classVisionModel: this) {
            if (classVisionModel.getClassGUID().equals(classGUID)) {
                return classVisionModel;
            }
        }
        return new ClassVisionModel();
    }
}
