/*
 * Keeps the conversation list, the templates and, per conversation, the messages and info as JSON
 * in the app's preferences, through TimeFormatter.save and load. Each getter parses the stored
 * text and falls back to a new model, so a screen always gets an object to show before the network
 * reply. A save replaces the stored copy whole.
 */
package common;

import android.content.Context;

import com.synerio.android.gbg.Models.ConversationInfoModel;
import com.synerio.android.gbg.Models.ConversationsModel;
import com.synerio.android.gbg.Models.ConversationsTemplatesModel;
import com.synerio.android.gbg.Models.MessagesTeacherModel;

import java.util.ArrayList;

/**
 * Stored copies of the conversation data, so the screens can show it before the server answers.
 * The getters return an empty model when nothing is stored.
 */
public class ConversationStore
{
    private static final String KEY_CONVERSATIONS = "CONVERSATIONS_JSON";
    private static final String KEY_TEMPLATES = "CONVERSATIONS_TEMPLATES_JSON";
    /**
     * Per-conversation keys get the id appended, so each conversation is stored apart: the
     * messages of conversation 42 are kept under CONVERSATION_MESSAGES_JSON_42.
     */
    private static final String KEY_MESSAGES = "CONVERSATION_MESSAGES_JSON_";
    private static final String KEY_INFO = "CONVERSATION_INFO_JSON_";

    public static ConversationsModel getConversations(Context context)
    {
        ConversationsModel model = TimeFormatter.load(context, KEY_CONVERSATIONS, ConversationsModel.class);
        return model != null ? model : new ConversationsModel();
    }

    public static void saveConversations(Context context, ConversationsModel model)
    {
        TimeFormatter.save(context, KEY_CONVERSATIONS, model);
    }

    public static ConversationsTemplatesModel get(Context context)
    {
        ConversationsTemplatesModel model = TimeFormatter.load(context, KEY_TEMPLATES, ConversationsTemplatesModel.class);
        if (model == null)
        {
            // Nothing stored yet: both locales without templates.
            model = new ConversationsTemplatesModel();
            // Both locale lists are non-null here, so callers can read either one without a check.
            model.en = new ArrayList<>();
            model.es = new ArrayList<>();
        }
        return model;
    }

    public static void saveConversationsTemplates(Context context, ConversationsTemplatesModel model)
    {
        TimeFormatter.save(context, KEY_TEMPLATES, model);
    }

    public static MessagesTeacherModel getMessages(Context context, int conversationId)
    {
        // The empty fallback model is not saved, so the key stays absent until saveMessages runs
        // for that id.
        MessagesTeacherModel model = TimeFormatter.load(context, KEY_MESSAGES + conversationId, MessagesTeacherModel.class);
        return model != null ? model : new MessagesTeacherModel();
    }

    public static void saveMessages(Context context, int conversationId, MessagesTeacherModel model)
    {
        TimeFormatter.save(context, KEY_MESSAGES + conversationId, model);
    }

    public static ConversationInfoModel getConversationInfo(Context context, int conversationId)
    {
        ConversationInfoModel model = TimeFormatter.load(context, KEY_INFO + conversationId, ConversationInfoModel.class);
        return model != null ? model : new ConversationInfoModel();
    }

    public static void saveConversationInfo(Context context, int conversationId, ConversationInfoModel model)
    {
        TimeFormatter.save(context, KEY_INFO + conversationId, model);
    }
}
