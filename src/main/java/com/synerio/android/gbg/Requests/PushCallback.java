/*
 * Callback delivering the loaded push list, or an error message through onError, beside the
 * inherited calls.
 */
package com.synerio.android.gbg.Requests;

import com.synerio.android.gbg.Models.PushModel;

import java.util.List;

public interface PushCallback extends RequestCallback {
    void onPushesLoaded(List<PushModel> pushes);
    void onError(String message);
}
