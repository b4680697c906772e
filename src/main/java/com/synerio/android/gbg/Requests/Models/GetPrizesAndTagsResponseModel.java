/*
 * Gson target for the prizes-and-tags reply; a list absent from the JSON stays null.
 */
package com.synerio.android.gbg.Requests.Models;

import com.synerio.android.gbg.Models.PrizeModel;
import com.synerio.android.gbg.Models.TagModel;

import java.util.List;

public class GetPrizesAndTagsResponseModel {
    public String status;
    public List<PrizeModel> prizes;
    public List<TagModel> tags;
}
