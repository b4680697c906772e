/*
 * Holds a vision description and its class GUID in private fields set once by the constructor.
 */
package com.synerio.android.gbg.Requests.Models;

public class VisionCRUDRequestModel {
    private String Description;
    private String ClassGUID;

    public VisionCRUDRequestModel(final String Description, final String ClassGUID) {
        this.Description = Description;
        this.ClassGUID = ClassGUID;
    }
}
