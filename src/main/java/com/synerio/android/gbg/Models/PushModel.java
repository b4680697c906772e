package com.synerio.android.gbg.Models;

import java.util.Date;

import com.google.gson.annotations.SerializedName;

/**
 * Model class to hold Pax push notification
 */
public class PushModel {

    @SerializedName("content")
    private String Body;
    @SerializedName("heading")
    private String Title;
    @SerializedName("url")
    private String Url;
    private long queued_at; // In seconds

    public PushModel(String title, String body, String url) {
        Title = title;
        Body = body;
        Url = url;
        // queued_at holds whole seconds, so the milliseconds are dropped. For example,
        // 1700000000123 ms is stored as 1700000000.
        queued_at = new Date().getTime() / 1000L;
    }

    /**
     * Get push message body
     * @return body text
     */
    public String getBody() {
        return Body;
    }

    /**
     * Get date and time when push notification was issued
     * @return date and time
     */
    public Date getDate() {
        // queued_at is a long, so this multiplication cannot overflow int. The sub-second part
        // dropped in the constructor comes back as zero.
        return new Date(1000 * queued_at);
    }

    /**
     * Get title text
     * @return title text
     */
    public String getTitle() {
        return Title;
    }

    /**
     * Get URL if any came with push notification
     * @return null or Url
     */
    public String getUrl() {
        return Url;
    }
}
