package com.synerio.android.gbg.Requests;

import com.synerio.android.gbg.Models.ConversationInfoModel;

/**
 * Delivers one conversation info model, alongside the inherited failure and no-connectivity calls.
 */
public interface ConversationInfoCallback extends RequestCallback {
        void onConversationInfo(ConversationInfoModel conversationInfoModel);
    }
