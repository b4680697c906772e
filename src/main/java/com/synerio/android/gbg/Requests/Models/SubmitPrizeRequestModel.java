/*
 * Body sending one PrizeModel with the credentials; Gson nests the prize as a JSON object.
 */
package com.synerio.android.gbg.Requests.Models;

import com.synerio.android.gbg.Models.PrizeModel;

public class SubmitPrizeRequestModel {
    private String email;
    private String password;
    private PrizeModel prize;

    public SubmitPrizeRequestModel(final String email, final String password, final PrizeModel prize) {
        this.email = email;
        this.password = password;
        this.prize = prize;
    }
}
