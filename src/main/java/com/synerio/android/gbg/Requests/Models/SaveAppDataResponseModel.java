/*
 * Gson target with the upload status and the server's Message text.
 */
package com.synerio.android.gbg.Requests.Models;

public class SaveAppDataResponseModel {
    public String status;
    public String Message;
}
