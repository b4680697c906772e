/*
 * Request body holding the credentials, a type string and a list of ids; Gson writes the private
 * fields under their own names.
 */
package com.synerio.android.gbg.Requests.Models;

import java.util.List;

/**
 * The caller passes the class name as type and the student codes as ids.
 */
public class GetCodesRequestModel {
    private String email;
    private String password;
    private String type;
    private List<String> ids;

    public GetCodesRequestModel(final String email, final String password, final String type, final List<String> ids) {
        this.email = email;
        this.password = password;
        this.type = type;
        // The ids list is stored as passed, not copied.
        this.ids = ids;
    }
}
