/*
 * Gson fills unread_count from the key of that name; it stays 0 when the key is absent.
 */
package com.synerio.android.gbg.Requests.Models;

public class GetConversationsUnreadCountResponseModel {
    private int unread_count;

    public int getUnread_count() {
        return unread_count;
    }
}
