package com.synerio.android.gbg.Requests.Models;

import com.synerio.android.gbg.Models.SongModel;

/**
 * Only presigned_url is read, through SongModel.getPresigned_url().
 */
public class GetSongResponseModel extends SongModel {
}
