/*
 * Holds one message: id, thread level, author guardian, text, send time, attached image URLs and
 * reply flag, all read through getters.
 */
package com.synerio.android.gbg.Models;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One message of a conversation. A message without a guardian is the teacher's own.
 */
public class MessageTeacherModel {
    private int id;
    private int level;
    private GuardianModel guardian;
    private String text;
    private long date; // In milliseconds
    /**
     * Starts empty so getUrls returns an empty list rather than null when no URLs are set; the
     * getter hands out this list itself.
     */
    private List<String> urls = new ArrayList<>();
    private int reply_allowed;

    public Date getDate() {
        // Builds a new Date on each call from the stored count, so changing the returned Date
        // leaves the message as it was. Example: a stored 0 gives the epoch start.
        return new Date(date);
    }

    /**
     * @return null for the teacher's own message
     */
    public GuardianModel getGuardian() {
        return guardian;
    }

    public int getId() {
        return id;
    }

    /**
     * @return 0 for the first message, 1 for an answer to it, 2 and above deeper
     */
    public int getLevel() {
        return level;
    }

    /**
     * @return 1 if the teacher may reply to this message
     */
    public int getReply_allowed() {
        return reply_allowed;
    }

    public String getText() {
        return text;
    }

    /**
     * @return URLs of the attached images, empty when there are none
     */
    public List<String> getUrls() {
        return urls;
    }
}
