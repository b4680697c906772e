/*
 * A compound score widget for one team: a name label, a points counter, a plus button that adds a
 * point up to maxPoints and a minus button that, after a confirmation dialog, takes one away down
 * to zero. Each change made through the buttons calls the optional OnPointsChangedListener. The
 * points are kept across view state saving in a Bundle that wraps the parent's own state.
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

public class GameButton extends RelativeLayout implements View.OnClickListener {
    
    public interface OnPointsChangedListener{
        void onPointsChanged();
    }

    private OnPointsChangedListener callback = null;
    private int points;
    private int maxPoints;
    private ImageButton plusButton;
    private ImageView minusButton;
    private TextView teamNameView;
    private TextView pointsView;

    public GameButton(Context context) {
        super(context);
        inflateLayout(context);
    }

    public GameButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    /**
     * The layout is inflated with this view as parent, so its children already exist when
     * onFinishInflate looks them up.
     */
    private void inflateLayout(Context context) {
        LayoutInflater inflater
                = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.component_gamebutton, this);
    }

    private void decrementPoints(DialogInterface dialog, int which) {
        // Floors at zero; at 0 the value stays 0, yet the listener is still called.
        points = Math.max(points - 1, 0);
        pointsView.setText(String.valueOf(points));
        if (callback != null) callback.onPointsChanged();
    }

    public int getPoints() {
        return points;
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
                // Clamped to maxPoints, which starts at 0, so until setMaxPoints is called plus
                // leaves points at 0. With maxPoints 3 and points 3, points stays 3 and the
                // listener still fires.
                points = Math.min(points + 1, maxPoints);
                pointsView.setText(String.valueOf(points));
                if (callback != null) callback.onPointsChanged();
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        plusButton = findViewById(R.id.buttonPlus);
        plusButton.setOnClickListener(this);
        minusButton = findViewById(R.id.buttonMinus);
        minusButton.setOnClickListener(this);
        teamNameView = findViewById(R.id.teamName);
        pointsView = findViewById(R.id.points);

        // Set up the initial views
        points = 0;
        pointsView.setText(String.valueOf(points));
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle written by onSaveInstanceState is unpacked, and the parent gets back its
        // own state from inside it.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable("STATE_SUPER_CLASS"));
            points = bundle.getInt("STATE_POINTS");
            pointsView.setText(String.valueOf(points));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle instanceState = new Bundle();
        instanceState.putParcelable("STATE_SUPER_CLASS", super.onSaveInstanceState());
        instanceState.putInt("STATE_POINTS", points);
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

    public void setGameButtonCallback(OnPointsChangedListener callback) {
        this.callback = callback;
    }

    public void setMaxPoints(int maxPoints) {
        this.maxPoints = maxPoints;
    }

    /**
     * Sets points directly, with no clamping to zero or maxPoints and no listener call.
     */
    public void setPoints(int amount) {
        points = amount;
        pointsView.setText(String.valueOf(points));
    }

    public void setTeamName(String name) {
        teamNameView.setText(name);
    }
}
