/*
 * Gson target with the save status and the server's Message text.
 */
package com.synerio.android.gbg.Requests.Models;

public class SaveSurveyNoteResponseModel {
    public String status;
    public String Message;
}
