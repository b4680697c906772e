package com.synerio.android.gbg.Requests.Models;

import com.synerio.android.gbg.Models.SongModel;

import java.util.ArrayList;

/**
 * The body is a JSON array of songs.
 */
public class GetSongsResponseModel extends ArrayList<SongModel> {
}
