package com.synerio.android.gbg.Requests;

import com.synerio.android.gbg.Models.TeacherGrantModel;

import java.util.List;

/**
 * Granted and not-granted teachers arrive in one call as two separate lists.
 */
public interface TeacherGrantsCallback extends RequestCallback {
        void onGrantsLoaded(List<TeacherGrantModel> granted, List<TeacherGrantModel> notGranted);
        void onError(String message);
    }
