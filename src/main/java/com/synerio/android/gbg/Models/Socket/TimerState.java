/*
 * Holds one class, the timer screen's state and mode, and remaining and total milliseconds; it has
 * the same shape as the game snapshot but carries a timer mode where that one holds points.
 */
package com.synerio.android.gbg.Models.Socket;

import com.synerio.android.gbg.Models.ClassModel;

import app.screens.TimerFragment;

public class TimerState {
    ClassModel classModel;
    TimerFragment.State state;
    /**
     * Nothing here checks that remainingMS stays within zero and totalMS.
     */
    long remainingMS;
    long totalMS;
    TimerFragment.Mode mode;

    public TimerState(final ClassModel classModel,
                      final TimerFragment.State state,
                      final long remainingMS,
                      final long totalMS,
                      final TimerFragment.Mode mode) {
        this.classModel = classModel;
        this.state = state;
        this.remainingMS = remainingMS;
        this.totalMS = totalMS;
        this.mode = mode;
    }

}
