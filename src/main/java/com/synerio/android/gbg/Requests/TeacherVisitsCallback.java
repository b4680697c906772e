package com.synerio.android.gbg.Requests;

import com.synerio.android.gbg.Models.TeacherVisitsListModel;

import java.util.List;

/**
 * Visits arrive together with a list of class strings in the same call.
 */
public interface TeacherVisitsCallback extends RequestCallback {
    void onVisitsLoaded(TeacherVisitsListModel visits, List<String> classes);
    void onError(String message);
}
