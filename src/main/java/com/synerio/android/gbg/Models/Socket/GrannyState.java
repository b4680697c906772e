/*
 * Holds the drawn prize and the animation number as given, set once in the constructor. Nothing
 * here checks that animation is within its stated range.
 */
package com.synerio.android.gbg.Models.Socket;

import com.synerio.android.gbg.Models.PrizeModel;

/**
 * Prize draw snapshot stored as given. prize is null when no prize is drawn; animation is the
 * animation number, 0 to 3.
 */
public class GrannyState {
    PrizeModel prize;
    int animation;

    public GrannyState(final PrizeModel prize,
                       final int animation) {
        this.prize = prize;
        this.animation = animation;
    }

}
