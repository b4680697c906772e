/*
 * Holds the class and the picked student as passed, set once in the constructor. Nothing here
 * checks that the student belongs to the class.
 */
package com.synerio.android.gbg.Models.Socket;

import com.synerio.android.gbg.Models.ClassModel;
import com.synerio.android.gbg.Models.StudentModel;

/**
 * Stix snapshot stored as given. student is null until a student is picked.
 */
public class StixState {
    ClassModel classModel;
    StudentModel student;

    public StixState(final ClassModel classModel,
                     final StudentModel student) {
        this.classModel = classModel;
        this.student = student;
    }

}
