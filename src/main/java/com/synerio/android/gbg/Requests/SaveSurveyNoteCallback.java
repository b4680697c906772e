/*
 * Both calls carry plain message text; connectivity and other failures arrive through the
 * inherited RequestCallback methods.
 */
package com.synerio.android.gbg.Requests;

/**
 * Reply to ApiRequests.saveSurveyNote: the server message goes to onSuccess when the note is saved
 * and to onError when the log-in is refused.
 */
public interface SaveSurveyNoteCallback extends RequestCallback {
        void onError(String message);
        void onSuccess(String message);
    }
