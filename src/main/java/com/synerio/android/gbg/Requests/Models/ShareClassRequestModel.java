/*
 * Share body holding only the list of e-mails; no credentials travel in it.
 */
package com.synerio.android.gbg.Requests.Models;

import java.util.List;

/**
 * ApiRequests.shareClass names the list names, but ClassEditFragment passes the e-mails of the
 * teachers to share with.
 */
public class ShareClassRequestModel {
    private List<String> emails;

    public ShareClassRequestModel(final List<String> emails) {
        this.emails = emails;
    }
}
