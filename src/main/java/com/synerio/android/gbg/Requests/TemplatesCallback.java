package com.synerio.android.gbg.Requests;

import com.synerio.android.gbg.Models.ConversationsTemplatesModel;

/**
 * The loaded templates come with the server message, which is empty when they are only fetched.
 */
public interface TemplatesCallback extends RequestCallback {
    void onTemplatesLoaded(String message, ConversationsTemplatesModel templates);
}
