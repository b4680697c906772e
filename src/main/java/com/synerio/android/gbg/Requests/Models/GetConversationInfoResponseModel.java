/*
 * Gson target for the conversation info reply; it adds nothing to ConversationInfoModel.
 */
package com.synerio.android.gbg.Requests.Models;

import com.synerio.android.gbg.Models.ConversationInfoModel;

public class GetConversationInfoResponseModel extends ConversationInfoModel {
}
