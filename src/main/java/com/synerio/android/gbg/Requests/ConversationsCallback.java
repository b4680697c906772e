package com.synerio.android.gbg.Requests;

import com.synerio.android.gbg.Models.ConversationsModel;

/**
 * Delivers the conversations model, alongside the inherited failure and no-connectivity calls.
 */
public interface ConversationsCallback extends RequestCallback {
        void onConversations(ConversationsModel conversations);
    }
