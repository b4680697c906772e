/*
 * Gson target with the reset status and the server's Message text.
 */
package com.synerio.android.gbg.Requests.Models;

public class ResetPasswordResponseModel {
    public String status;
    public String Message;
}
