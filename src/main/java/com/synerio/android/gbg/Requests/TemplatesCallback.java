package com.synerio.android.gbg.Requests;

import com.synerio.android.gbg.Models.ConversationsTemplatesModel;

/**
 * The loaded templates come with the user GUID they belong to.
 */
public interface TemplatesCallback extends RequestCallback {
    void onTemplatesLoaded(String userGuid, ConversationsTemplatesModel templates);
}
