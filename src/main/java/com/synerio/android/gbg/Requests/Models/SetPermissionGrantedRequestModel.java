/*
 * Body that sets a partner's teacher grants: the credentials and the list of teacher e-mails.
 */
package com.synerio.android.gbg.Requests.Models;

import java.util.List;

/**
 * permissions holds the e-mails of the teachers the partner keeps granted.
 */
public class SetPermissionGrantedRequestModel {
    private String email;
    private String password;
    private List<String> permissions;

    public SetPermissionGrantedRequestModel(final String email, final String password, final List<String> permissions) {
        this.email = email;
        this.password = password;
        // The list is sent as passed. An empty list becomes an empty JSON array, and a null one is
        // left out.
        this.permissions = permissions;
    }
}
