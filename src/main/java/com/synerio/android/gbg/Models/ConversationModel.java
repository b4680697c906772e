/*
 * Holds one entry of the conversation list: id, subject, unread count, first-message flag, and the
 * last message with its author. Only code in this package, such as ConversationsModel, can clear
 * the unread count, through setRead.
 */
package com.synerio.android.gbg.Models;

/**
 * One conversation of the list, with its last message
 */
public class ConversationModel {
    private int id;
    private String subject;
    private int unreadCount;
    private boolean isFirstMessage;
    private LastMessage last_message;

    public int getId() {
        return id;
    }

    public LastMessage getLast_message() {
        return last_message;
    }

    public String getSubject() {
        return subject;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * @return true while the conversation holds only its first message
     */
    public boolean isFirstMessage() {
        return isFirstMessage;
    }

    /**
     * Package-private, so outside code goes through ConversationsModel.setRead. It sets the count
     * to zero outright; it does not decrement it.
     */
    void setRead() {
        unreadCount = 0;
    }

    /**
     * The last message and who wrote it. A guardian with an empty name is the teacher.
     */
    public static class LastMessage {
        private GuardianModel guardian;
        private MessageTeacherModel message;

        public GuardianModel getGuardian() {
            return guardian;
        }

        public MessageTeacherModel getMessage() {
            return message;
        }
    }
}
