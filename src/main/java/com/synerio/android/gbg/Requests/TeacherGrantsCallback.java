package com.synerio.android.gbg.Requests;

import com.synerio.android.gbg.Models.TeacherGrantModel;

import java.util.List;

/**
 * Active and revoked grants arrive in one call as two separate lists.
 */
public interface TeacherGrantsCallback extends RequestCallback {
        void onGrantsLoaded(List<TeacherGrantModel> grants, List<TeacherGrantModel> revokedGrants);
        void onError(String message);
    }
