/*
 * Callback for deleting a conversation; on success it receives only the server's message text.
 */
package com.synerio.android.gbg.Requests;

/**
 * Reports the server message of a deleted conversation, on top of the inherited failure and
 * no-connectivity calls.
 */
public interface DeleteConversationCallback extends RequestCallback {
    void onDeleted(final String message);
}
