/*
 * Gson target holding only the server's Message for a read mark.
 */
package com.synerio.android.gbg.Requests.Models;

public class SetConversationReadResponseModel {
    public String Message;
}
