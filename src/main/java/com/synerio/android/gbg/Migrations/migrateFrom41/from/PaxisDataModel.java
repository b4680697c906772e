/*
 * Holds the stored data being migrated: the classes, the prize black list as IDs, and the teacher.
 * A new instance starts with empty lists and a new TeacherModel, so the getters do not return null
 * for it.
 */
package com.synerio.android.gbg.Migrations.migrateFrom41.from;

import com.synerio.android.gbg.Models.ClassModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The data structure class of the version 41 stored data, read only by the migration
 */
public class PaxisDataModel {
    private List<ClassModel> Classes = new ArrayList<>();
    private List<String> PrizesBlackList = new ArrayList<>();
    private TeacherModel Teacher = new TeacherModel();

    public List<ClassModel> getClasses() {
        // Returns the list itself, so changes a caller makes go straight into this model.
        return Classes;
    }

    public List<String> getPrizesBlackList() {
        return PrizesBlackList;
    }

    public TeacherModel getTeacher() {
        return Teacher;
    }
}
