/*
 * Request body for the prizes and tags fetch, holding just the e-mail and password.
 */
package com.synerio.android.gbg.Requests.Models;

public class GetPrizesAndTagsRequestModel {
    private String email;
    private String password;

    public GetPrizesAndTagsRequestModel(final String email, final String password) {
        this.email = email;
        this.password = password;
    }
}
