/*
 * Gson target of the log-in reply. Its mail fields, teacher and LastAppGUID match the arguments of
 * LoginCallback.onLoggedIn.
 */
package com.synerio.android.gbg.Requests.Models;

import com.synerio.android.gbg.Models.TeacherModel;

/**
 * With Gson defaults these field names are the JSON keys, so keep their exact casing.
 */
public class LogInResponseModel {
    public String status;
    public String Message;
    public String MailTo;
    public String MailSubject;
    public String MailBody;
    public String LastAppGUID;
    public TeacherModel teacher;
}
