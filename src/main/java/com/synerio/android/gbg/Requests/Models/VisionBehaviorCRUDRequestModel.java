/*
 * Holds a description, a type and a category for a vision-behavior request in private fields
 * without getters.
 */
package com.synerio.android.gbg.Requests.Models;

import com.synerio.android.gbg.Models.VisionBehaviorModel;

public class VisionBehaviorCRUDRequestModel {
    private VisionBehaviorModel.TypeEnum type;
    private VisionBehaviorModel.CategoryEnum category;
    private String Description;

    /**
     * The parameter order is not the field order: the description comes first here, before type
     * and category.
     */
    public VisionBehaviorCRUDRequestModel(final String Description, final VisionBehaviorModel.TypeEnum type, final VisionBehaviorModel.CategoryEnum category) {
        this.Description = Description;
        this.type = type;
        this.category = category;
    }
}
