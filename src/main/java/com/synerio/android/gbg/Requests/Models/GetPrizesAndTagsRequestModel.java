package com.synerio.android.gbg.Requests.Models;

/**
 * ApiRequests.getPrizesAndTags names its arguments (deepLink, email), but its callers pass the
 * teacher's e-mail and password, so those are what these fields hold.
 */
public class GetPrizesAndTagsRequestModel {
    private String email;
    private String password;

    public GetPrizesAndTagsRequestModel(final String email, final String password) {
        this.email = email;
        this.password = password;
    }
}
