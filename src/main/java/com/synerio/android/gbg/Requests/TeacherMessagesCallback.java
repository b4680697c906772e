package com.synerio.android.gbg.Requests;

import com.synerio.android.gbg.Models.MessagesTeacherModel;

/**
 * Delivers the teacher messages model, alongside the inherited failure and no-connectivity calls.
 */
public interface TeacherMessagesCallback extends RequestCallback {
        void onTeacherMessages(MessagesTeacherModel messages);
    }
