/*
 * Links a class, by its GUID, to a list of visions; a new instance has an empty GUID and no
 * visions.
 */
package com.synerio.android.gbg.Models;

import java.util.ArrayList;
import java.util.List;

public class ClassVisionModel {
    private String ClassGUID;
    private List<VisionModel> visions;

    public ClassVisionModel() {
        ClassGUID = "";
        visions = new ArrayList<>();
    }

    /**
     * A linear search by numeric ID that returns null when no vision has that ID.
     */
    public VisionModel getByVisionID(int id) {
        for(VisionModel visionModel: visions) {
            if(visionModel.getId() == id) {
                return visionModel;
            }
        }
        return null;
    }

    public String getClassGUID() {
        return ClassGUID;
    }

    public List<VisionModel> getVisions() {
        return visions;
    }
}
