package com.synerio.android.gbg.Requests;

import com.synerio.android.gbg.Requests.Models.SendMessageResponseModel;

/**
 * Delivers the parsed send-message response model, alongside the inherited failure and no-connectivity
 * calls.
 */
public interface SendMessageCallback extends RequestCallback {
    void onMessageSent(SendMessageResponseModel response);
}
