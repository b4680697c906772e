package com.synerio.android.gbg.Requests;

import com.synerio.android.gbg.Models.TeacherVisitsListModel;

import java.util.List;

/**
 * Visits arrive together with the list of visit purposes in the same call.
 */
public interface TeacherVisitsCallback extends RequestCallback {
    void onVisitsLoaded(TeacherVisitsListModel visits, List<String> purposes);
    void onError(String message);
}
