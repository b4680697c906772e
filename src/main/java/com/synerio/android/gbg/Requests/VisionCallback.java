package com.synerio.android.gbg.Requests;

import com.synerio.android.gbg.Models.ClassesVisionsModel;
import com.synerio.android.gbg.Models.VisionModel;

/**
 * Declares failure and no-connectivity itself rather than extending RequestCallback, so it is not a
 * RequestCallback.
 */
public interface VisionCallback {
        void onFailure();
        void onNoConnectivity();
        void onVisionLoaded(String message, ClassesVisionsModel classesVisions, VisionModel vision);
    }
