/*
 * One callback for all log-in replies. onLoggedIn gets the mail fields, the teacher model and the
 * last app GUID, and each other reply gets its own method with the server message.
 */
package com.synerio.android.gbg.Requests;

import com.synerio.android.gbg.Models.TeacherModel;

/**
 * A single callback covers every reply of ApiRequests.login: logged in, user not present, teacher
 * or school not active, wrong app (web or not) and refused log-in.
 */
public interface LoginCallback extends RequestCallback {
    void onLoggedIn(String message, String mailTo, String mailSubject, String mailBody, TeacherModel teacher, String lastAppGuid);
    void onUserNotPresent(String message);
    void onNotActive(String message);
    void onWrongApp(String message, boolean web);
    /**
     * Gets the server message of a refused log-in. It is apart from the inherited failure and
     * no-connectivity calls.
     */
    void onError(final String message);
}
