/*
 * Gson target with the status and the Code value, keyed by exact case.
 */
package com.synerio.android.gbg.Requests.Models;

public class GetCodeResponseModel {
    public String status;
    public String Code;
}
