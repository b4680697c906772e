/*
 * Log-in request body: the credentials and the keepLoggedIn flag, which Gson writes as a JSON
 * boolean.
 */
package com.synerio.android.gbg.Requests.Models;

public class LogInRequestModel {
    private String email;
    private String password;
    private boolean keepLoggedIn;

    public LogInRequestModel(final String email, final String password, final boolean keepLoggedIn) {
        this.email = email;
        this.password = password;
        this.keepLoggedIn = keepLoggedIn;
    }
}
