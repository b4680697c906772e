/*
 * Gson target with the submit status and the server's Message text.
 */
package com.synerio.android.gbg.Requests.Models;

public class SubmitPrizeResponseModel {
    public String status;
    public String Message;
}
