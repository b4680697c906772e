/*
 * Holds a conversation's class name and its list of guardian–student recipients, all reached
 * through read-only getters.
 */
package com.synerio.android.gbg.Models;

import java.util.ArrayList;
import java.util.List;

/**
 * Recipients and class of one conversation. A new one has no class name and no recipients.
 */
public class ConversationInfoModel {
    private String className = "";
    /**
     * Starts empty so getRecipients does not return null on a new instance; the getter hands out
     * this same list, not a copy.
     */
    private List<ImRecipientModel> recipients = new ArrayList<>();

    public String getClassName() {
        return className;
    }

    public List<ImRecipientModel> getRecipients() {
        return recipients;
    }

    /**
     * One recipient: a guardian and the student they are the guardian of
     */
    public static class ImRecipientModel {
        private String guardianName;
        private String studentName;

        public String getGuardianName() {
            return guardianName;
        }

        public String getStudentName() {
            return studentName;
        }
    }
}
