package com.synerio.android.gbg.Requests.Models;

import com.synerio.android.gbg.Models.ConversationsModel;

/**
 * The body is a JSON array of conversations.
 */
public class GetConversationsResponseModel extends ConversationsModel {
}
