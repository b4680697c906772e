/*
 * Gson target with the grant status and the server's Message text.
 */
package com.synerio.android.gbg.Requests.Models;

public class SetPermissionGrantedResponseModel {
    public String status;
    public String Message;
}
