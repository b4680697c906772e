package com.synerio.android.gbg.Requests;

import com.synerio.android.gbg.Models.TeacherModel;

/**
 * A single callback covers add, update, delete and grant changes, so implementers must handle
 * every outcome.
 */
public interface TeacherCallback extends RequestCallback {
    void onTeacherAdded(String message, String firstName, String fullName, String email, TeacherModel teacher, String password);
    void onTeacherUpdated(String firstName);
    void onTeacherDeleted(String firstName);
    void onGrantChanged(String firstName, boolean enable);
    void onError(final String message);
}
