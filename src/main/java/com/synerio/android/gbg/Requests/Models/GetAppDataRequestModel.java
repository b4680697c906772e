/*
 * Request body for the app data fetch: the credentials plus the app GUID, written by Gson under
 * these field names.
 */
package com.synerio.android.gbg.Requests.Models;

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
