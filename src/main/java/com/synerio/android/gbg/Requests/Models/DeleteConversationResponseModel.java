/*
 * Gson target holding only the server's Message text for a deletion.
 */
package com.synerio.android.gbg.Requests.Models;

public class DeleteConversationResponseModel {
    public String Message;
}
