/*
 * Carries the body of a new-conversation request: the credentials, the message in plain and footer
 * form, the recipients by class, student and guardian, and the image URLs. Gson serializes the
 * private fields by name. The nested GuardianMailCode pairs one guardian e-mail with one student
 * code, and a list of those pairs is sent under guardianCodes.
 */
package com.synerio.android.gbg.Requests.Models;

import java.io.Serializable;
import java.util.List;

/**
 * NewConversationRecipientsFragment passes the message text, the class name, the class
 * GUID (whole class) or nothing, the student codes, the guardian e-mail and student code pairs, the
 * message text with the "Find out more" footer, and the uploaded image URLs, so those are what
 * these fields hold.
 */
public class NewConversationRequestModel {
    private String email;
    private String password;
    private String message;
    private String className;
    /**
     * A null list is left out of the JSON by Gson; an empty list is written as an empty array.
     */
    private List<String> classGuids;
    private List<String> studentCodes;
    private List<GuardianMailCode> guardianCodes;
    private String messageWithFooter;
    private List<String> urls;

    /**
     * All lists are stored as passed, not copied, so changes the caller makes to them before
     * serialization show up in the body.
     */
    public NewConversationRequestModel(final String email, final String password, final String message, final String className, final List<String> classGuids, final List<String> studentCodes, final List<GuardianMailCode> guardianCodes, final String messageWithFooter, final List<String> urls) {
        this.email = email;
        this.password = password;
        this.message = message;
        this.className = className;
        this.classGuids = classGuids;
        this.studentCodes = studentCodes;
        this.guardianCodes = guardianCodes;
        this.messageWithFooter = messageWithFooter;
        this.urls = urls;
    }

    /**
     * One guardian of one student: the guardian's e-mail and the student's code. Serializable so a
     * list of them can be kept in a Bundle.
     */
    public static class GuardianMailCode implements Serializable {
        private String email;
        private String code;

        /**
         * Both values are kept as given; the getters return them unchanged.
         */
        public GuardianMailCode(final String email, final String code) {
            this.email = email;
            this.code = code;
        }

        public String getEmail() {
            return email;
        }

        public String getCode() {
            return code;
        }
    }
}
