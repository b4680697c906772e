/*
 * Navigation hooks the host supplies: open a conversation or its info by id, or start one for a
 * class GUID.
 */
package common;

/**
 * Implemented by the host activity to open the conversation screens.
 */
public interface CommonInteractionListener
{
    void onOpenConversation(int conversationId);

    void onOpenConversationInfo(int conversationId);

    void onNewConversation(String classGuid);
}
