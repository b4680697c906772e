/*
 * A scoring widget that counts points both in total and per time slot: plus adds one to both
 * counters, minus (after confirmation) takes one from each down to zero, and each change is
 * written into the last entry of pointsMinuteDetailed. The caller drives the slots by calling
 * updateMinute with elapsed time; whenever the slot index changes, the per-slot counter restarts
 * at zero and a new entry is appended. resetMinuteState starts a fresh history. Both counters, the
 * history and the slot index are kept across view state saving.
 */
package com.synerio.android.gbg.CustomClasses;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.synerio.gbg.partners.R;

import java.util.ArrayList;

public class SpleemButton extends RelativeLayout implements View.OnClickListener {
    private ImageButton plusButton;
    private ImageView minusButton;
    private TextView pointsMinuteView;
    private TextView pointsTotalView;
    private TextView spleemNameView;

    /**
     * One entry per slot change seen, the last being the live slot; plus and minus write into
     * index size() - 1, so updateMinute must append a slot before any click after creation or
     * reset.
     */
    private ArrayList<Integer> pointsMinuteDetailed;
    private int pointsMinute;
    private int pointsTotal;

    /**
     * -1 means no slot yet, so the first updateMinute call with non-negative elapsed time opens a
     * slot.
     */
    private int currentMinute; // Index of the current interval
    private int resetPointsMinuteInterval; // How long to wait (milliseconds) before resetting

    public SpleemButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater
                = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.component_spleembutton, this);
    }

    private void decrementPoints(DialogInterface dialog, int which) {
        pointsMinute = Math.max(pointsMinute - 1, 0);
        // Each counter is floored separately: with 0 in the slot and 5 in total, a decrement gives
        // 0 and 4.
        pointsTotal = Math.max(pointsTotal - 1, 0);
        // Set the views
        pointsMinuteView.setText(String.valueOf(pointsMinute));
        pointsTotalView.setText(String.valueOf(pointsTotal));
        // Update the detailed list
        pointsMinuteDetailed.set(pointsMinuteDetailed.size() - 1, pointsMinute);
    }

    public void updateMinute(long timePassed) {
        // The cast applies to timePassed before dividing, so the slot is an integer quotient:
        // 125000 ms with the default 60000 interval gives slot 2. The interval must be non-zero.
        int minute = (int) timePassed / resetPointsMinuteInterval;

        // A jump over several slots appends only one entry, e.g. from slot 0 straight to slot 3,
        // so entries match slot changes seen rather than every elapsed slot.
        if (currentMinute != minute) {
            currentMinute = minute;

            // Reset Views
            pointsMinute = 0;
            pointsMinuteView.setText(String.valueOf(pointsMinute));

            // Initialize the next slot
            pointsMinuteDetailed.add(0);
        }
    }

    /**
     * Leaves pointsMinute, pointsTotal and their views as they are; the next updateMinute zeroes
     * the slot count and opens the first entry of the new list.
     */
    public void resetMinuteState() {
        pointsMinuteDetailed = new ArrayList<>();
        currentMinute = -1;
    }

    public int getPointsMinute() {
        return pointsMinute;
    }

    public ArrayList<Integer> getPointsMinuteDetailed() {
        return pointsMinuteDetailed;
    }

    public int getPointsTotal() {
        return pointsTotal;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonMinus:
                new AlertDialog.Builder(getContext())
                        .setMessage(R.string.gameButtonConfirmDecrease)
                        .setPositiveButton(R.string.dialog_OK, (dialog, which) -> decrementPoints(dialog, which))
                        .setNegativeButton(R.string.dialog_Cancel, null)
                        .create().show();
                break;
            case R.id.buttonPlus:
                // Pre-increment updates each field before it is displayed and before the slot
                // entry is written.
                pointsMinuteView.setText(String.valueOf(++pointsMinute));
                pointsTotalView.setText(String.valueOf(++pointsTotal));
                // Update the detailed list
                pointsMinuteDetailed.set(pointsMinuteDetailed.size() - 1, pointsMinute);
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Set up the plus button
        plusButton = findViewById(R.id.buttonPlus);
        plusButton.setOnClickListener(this);
        // Set up the minus button
        minusButton = findViewById(R.id.buttonMinus);
        minusButton.setOnClickListener(this);
        // Set up the per minute Points
        pointsMinuteView = findViewById(R.id.spleemMinute);
        pointsTotalView = findViewById(R.id.spleemTotal);
        // Set up the Spleem name
        spleemNameView = findViewById(R.id.spleemName);
        // Set up points for the current minute
        pointsMinute = 0;
        pointsMinuteView.setText(String.valueOf(pointsMinute));
        pointsMinuteDetailed = new ArrayList<>();
        // Set up the total points
        pointsTotal = 0;
        pointsTotalView.setText(String.valueOf(pointsTotal));

        // Default slot length is one minute, in milliseconds.
        resetPointsMinuteInterval = 60 * 1000;
        // Set up Minute
        currentMinute = -1;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable("STATE_SUPER_CLASS"));

            pointsMinute = bundle.getInt("STATE_POINTS_MINUTE");
            pointsMinuteView.setText(String.valueOf(pointsMinute));

            // The restored list and slot index replace the fresh ones from onFinishInflate, so the
            // next updateMinute in the same slot does not append a new entry.
            pointsMinuteDetailed = bundle.getIntegerArrayList("STATE_POINTS_MINUTE_DETAILED");

            pointsTotal = bundle.getInt("STATE_POINTS_TOTAL");
            pointsTotalView.setText(String.valueOf(pointsTotal));

            currentMinute = bundle.getInt("STATE_POINTS_MINUTE_COUNT");
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle instanceState = new Bundle();
        instanceState.putParcelable("STATE_SUPER_CLASS", super.onSaveInstanceState());

        instanceState.putInt("STATE_POINTS_MINUTE", pointsMinute);
        instanceState.putIntegerArrayList("STATE_POINTS_MINUTE_DETAILED", pointsMinuteDetailed);
        instanceState.putInt("STATE_POINTS_TOTAL", pointsTotal);

        instanceState.putInt("STATE_POINTS_MINUTE_COUNT", currentMinute);

        return instanceState;
    }

    public void setColor(int color) {
        plusButton.setBackgroundColor(color);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        plusButton.setEnabled(enabled);
        minusButton.setEnabled(enabled);
    }

    public void setPointsMinute(int points) {
        pointsMinute = points;
        pointsMinuteView.setText(String.valueOf(pointsMinute));
    }

    public void setPointsTotal(int points) {
        pointsTotal = points;
        pointsTotalView.setText(String.valueOf(pointsTotal));
    }

    /**
     * Takes effect on the next updateMinute; changing it mid-game changes how elapsed time maps to
     * slot indexes.
     */
    public void setResetPointsMinuteInterval(int millis) {
        resetPointsMinuteInterval = millis;
    }

    public void setSpleemName(String name) {
        spleemNameView.setText(name);
    }
}
