/*
 * Callback delivering prizes and tags together in one call as two lists, with onError for a
 * message beside the inherited calls.
 */
package com.synerio.android.gbg.Requests;

import com.synerio.android.gbg.Models.PrizeModel;
import com.synerio.android.gbg.Models.TagModel;

import java.util.List;

public interface PrizesTagsCallback extends RequestCallback {
    void onPrizesAndTagsLoaded(List<PrizeModel> prizes, List<TagModel> tags);
    void onError(String message);
}
