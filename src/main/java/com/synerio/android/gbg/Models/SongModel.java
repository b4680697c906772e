package com.synerio.android.gbg.Models;

import common.TimeFormatter;

/**
 * Model class to hold information about song
 */
public class SongModel {
    private String author;
    private String description;
    private String filename;
    private String lyrics;
    private int duration; // In seconds
    private int id, position;
    private String presigned_url;
    private String title;

    /**
     * @return author
     */
    public String getAuthor() {
        return author;
    }

    /**
     * @return description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @return duration in seconds
     */
    public int getDuration() {
        return duration;
    }

    /**
     * @return duration in MM:ss format
     */
    public String getDurationFormatted() {
        // This multiplication uses int arithmetic, so durations above 2147483 seconds overflow
        // before formatting. For example, 90 seconds is passed as 90000 ms.
        String str = TimeFormatter.formatDuration(1000 * duration);

        // Drops the first three characters of the formatted text. The result is MM:ss only if
        // formatDuration's output starts with a three-character prefix.
        return str.substring(3);
    }

    /**
     * @return file name
     */
    public String getFilename() {
        return filename;
    }

    /**
     * @return id
     */
    public int getId() {
        return id;
    }

    /**
     * @return lyrics. If there are no lyrics, returns NULL
     */
    public String getLyrics() {
        // Unlike the presigned URL, this value is not defaulted and may be null.
        return lyrics;
    }

    /**
     * @return position
     */
    public int getPosition() {
        return position;
    }

    /**
     * @return PreSigned URL, can be empty string if there is no such field
     */
    public String getPresigned_url() {
        // A missing value becomes "", so callers can test isEmpty() without a null check.
        return null == presigned_url ? "" : presigned_url;
    }

    /**
     * @return title
     */
    public String getTitle() {
        return title;
    }
}
