/*
 * Read-only view of a vision create, update or delete response: a message, the new vision and the
 * updated class visions.
 */
package com.synerio.android.gbg.Requests.Models;

import com.synerio.android.gbg.Models.ClassesVisionsModel;
import com.synerio.android.gbg.Models.VisionModel;

public class VisionCRUDResponseModel {

    private String Message;
    private VisionModel NewVision;
    private ClassesVisionsModel ClassesVisions;

    /**
     * The empty constructor leaves every field null, so each getter may return null.
     */
    public VisionCRUDResponseModel() {

    }

    public ClassesVisionsModel getClassesVisions() {
        return ClassesVisions;
    }

    public String getMessage() {
        return Message;
    }

    public VisionModel getNewVision() {
        return NewVision;
    }

}
