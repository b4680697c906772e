/*
 * Groups the song screen's playback state, a current time, the song and a current offset, storing
 * each constructor argument unchanged in a package-private field.
 */
package com.synerio.android.gbg.Models.Socket;

import com.synerio.android.gbg.Models.SongModel;

import app.screens.SongFragment;

public class SongState {
    SongFragment.PlaybackState state;
    int currentTime;
    SongModel song;
    /**
     * Unlike the int currentTime, the offset is a double, and nothing here converts one into the
     * other.
     */
    double currentOffset;

    public SongState(final SongFragment.PlaybackState state,
                     final int currentTime,
                     final SongModel song,
                     final double currentOffset) {
        this.state = state;
        this.currentTime = currentTime;
        this.song = song;
        this.currentOffset = currentOffset;
    }

}
