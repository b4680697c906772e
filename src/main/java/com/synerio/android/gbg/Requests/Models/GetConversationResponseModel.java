package com.synerio.android.gbg.Requests.Models;

import com.synerio.android.gbg.Models.MessagesTeacherModel;

/**
 * The body is a JSON array of the conversation's messages.
 */
public class GetConversationResponseModel extends MessagesTeacherModel {
}
