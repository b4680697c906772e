package com.synerio.android.gbg.Requests.Models;

/**
 * ApiRequests.getAppData names its arguments (deepLink, email, password), but its callers pass
 * the teacher's e-mail, password and the app GUID, so those are what these fields hold.
 */
public class GetAppDataRequestModel {
    private String email;
    private String password;
    private String appGuid;

    public GetAppDataRequestModel(final String email, final String password, final String appGuid) {
        this.email = email;
        this.password = password;
        this.appGuid = appGuid;
    }
}
