/*
 * Request body for a partner visit: the credentials plus the visit model, which Gson nests as a
 * JSON object.
 */
package com.synerio.android.gbg.Requests.Models;

import com.synerio.android.gbg.Models.PartnersVisitsModel;

/**
 * visit is null for a delete, and Gson then leaves the key out.
 */
public class PartnersVisitRequestModel {
    private String email;
    private String password;
    private PartnersVisitsModel visit;

    public PartnersVisitRequestModel(final String email, final String password, final PartnersVisitsModel visit) {
        this.email = email;
        this.password = password;
        // The visit model is stored by reference, not copied.
        this.visit = visit;
    }
}
