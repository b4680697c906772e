/*
 * Gson target for the templates reply: a server message and the templates model.
 */
package com.synerio.android.gbg.Requests.Models;

import com.synerio.android.gbg.Models.ConversationsTemplatesModel;

public class ConversationsTemplatesResponseModel {
    public String Message;
    public ConversationsTemplatesModel ConversationsTemplates;
}
