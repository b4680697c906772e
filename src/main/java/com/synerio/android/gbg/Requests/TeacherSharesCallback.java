package com.synerio.android.gbg.Requests;

import com.synerio.android.gbg.Models.TeacherShareModel;

import java.util.List;

/**
 * Delivers the shares as a list, alongside the inherited failure and no-connectivity calls.
 */
public interface TeacherSharesCallback extends RequestCallback {
        void onSharesLoaded(List<TeacherShareModel> shares);
    }
