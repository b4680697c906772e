/*
 * Lets the user choose an hours, minutes and seconds countdown, starting from a millisecond value,
 * and returns the total in milliseconds. The result goes to the attached context when it
 * implements OnCountdownSetListener. Otherwise it goes to the target fragment through
 * onActivityResult, with a COUNTDOWN_MS extra.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.synerio.gbg.partners.R;
import com.shawnlin.numberpicker.NumberPicker;

public class TimerPickerFragment extends DialogFragment {

    private static final String TAG = TimerPickerFragment.class.getSimpleName();

    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    private NumberPicker secondPicker;

    public interface OnCountdownSetListener {
        public void onCountdownSet(long ms);
    }
    /**
     * Set in onAttach only when the hosting context implements the interface, and cleared in
     * onDetach.
     */
    private OnCountdownSetListener countdownListener;
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof  OnCountdownSetListener) {
            countdownListener = (OnCountdownSetListener)context;
        }
    }

    public void onDetach() {
        super.onDetach();
        countdownListener  = null;
    }

    private void onTimeSet(DialogInterface dialog, int which) {
        int hour = hourPicker.getValue();
        int minute = minutePicker.getValue();
        int second = secondPicker.getValue();
        // For example, 1 h, 2 min and 3 s gives (1*60+2)*60+3 = 3723 s, and multiplying by 1000L
        // gives 3,723,000 ms. The long literal makes that last multiplication long.
        long ms = ((hour * 60 + minute) * 60 + second) * 1000L;

        if (countdownListener != null) {
            countdownListener.onCountdownSet(ms);
        } else {
            Intent intent = new Intent();
            intent.putExtra("COUNTDOWN_MS", ms);
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        }
    }

    public static TimerPickerFragment newInstance(long ms) {
        TimerPickerFragment fragment = new TimerPickerFragment();
        Bundle args = new Bundle();
        args.putLong("INITIAL_MS", ms);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialogfragment_timerpicker, null);
        hourPicker = view.findViewById(R.id.npHour);
        minutePicker = view.findViewById(R.id.npMinute);
        secondPicker = view.findViewById(R.id.npSecond);

        long ms = getArguments().getLong("INITIAL_MS");
        // Splits the initial value across the three pickers and drops any sub-second remainder.
        // For 3,723,000 ms this gives 3723 s, so hour 1, 3723/60 = 62 and 62 % 60 = 2 minutes, and
        // 3 seconds.
        int seconds = (int)(ms / 1000);
        hourPicker.setValue(seconds / 3600);
        minutePicker.setValue(seconds / 60 % 60);
        secondPicker.setValue(seconds % 60);

        return new AlertDialog.Builder(getActivity(),  R.style.DialogTheme)
                .setView(view)
                .setPositiveButton(R.string.dialog_OK, (dialog, which) -> {
                    onTimeSet(dialog, which);
                })
                .setNegativeButton(R.string.dialog_Cancel, null)
                .create();
    }
}
