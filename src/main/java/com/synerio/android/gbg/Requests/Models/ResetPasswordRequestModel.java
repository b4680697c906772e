/*
 * Password reset body: the e-mail and a notify flag, with no password field.
 */
package com.synerio.android.gbg.Requests.Models;

public class ResetPasswordRequestModel {
    private String email;
    private boolean notify;

    public ResetPasswordRequestModel(final String email, final boolean notify) {
        this.email = email;
        this.notify = notify;
    }
}
