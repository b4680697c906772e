/*
 * Bundles one class, the game screen's state, remaining and total milliseconds and a points list
 * into one object, with no methods; the constructor stores each argument in a package-private
 * field.
 */
package com.synerio.android.gbg.Models.Socket;

import com.synerio.android.gbg.Models.ClassModel;

import java.util.ArrayList;

import app.screens.GameFragment;

public class GameState {
    ClassModel classModel;
    GameFragment.GameState state;
    long remainingMS;
    long totalMS;
    ArrayList<Integer> points;

    public GameState(final ClassModel classModel,
                     final GameFragment.GameState state,
                     final long remainingMS,
                     final long totalMS,
                     final ArrayList<Integer> points) {
        this.classModel = classModel;
        this.state = state;
        this.remainingMS = remainingMS;
        this.totalMS = totalMS;
        // The list is stored by reference, so later changes the caller makes to it show up in this
        // object.
        this.points = points;
    }

}
