/*
 * Gson target holding only the server's Message for a visit request.
 */
package com.synerio.android.gbg.Requests.Models;

public class PartnersVisitResponseModel {
    public String Message;
}
