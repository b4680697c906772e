/*
 * Binds a list of alarm models to recycled rows. Each row shows the alarm's hour and minute in the
 * device's time format and its weekday numbers as short day names. The list, the click listener
 * and the toggle listener are fixed at construction. Only editMode changes afterwards, through
 * setEditMode, which rebinds every row. A flipped switch is passed to the toggle listener with the
 * row's current adapter position, and the caller applies that change to its model.
 */
package adapters;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synerio.android.gbg.Models.AlarmModel;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.gbg.partners.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.List;

/**
 * Rows of class reminders: time, weekdays and an enabled switch. The switch works only in edit
 * mode. removeAlarm also shrinks the caller's list, because this adapter holds that same list.
 */
public class AlarmAdapter extends RecyclerView.Adapter<AlarmAdapter.AlarmViewHolder> {

    /**
     * Receives the adapter position of the row whose switch changed, and the new checked state.
     */
    public interface ToggleListener {
        void onToggled(int index, boolean enabled);
    }

    /**
     * Held by reference and never copied. The caller's later changes show after a notify call, and
     * a removal in removeAlarm is seen by the caller.
     */
    private List<AlarmModel> alarms;
    private final Context context;
    private final View.OnClickListener clickListener;
    private final ToggleListener toggleListener;
    /**
     * Starts false, so every switch is disabled until setEditMode(true).
     */
    private boolean editMode;

    public static class AlarmViewHolder extends RecyclerView.ViewHolder {
        TextView timeView, weekdaysView;
        CompoundButton enabledSwitch;

        public AlarmViewHolder(View view) {
            super(view);

            timeView = view.findViewById(R.id.tvAlarmTime);
            weekdaysView = view.findViewById(R.id.tvAlarmWeekdays);
            enabledSwitch = view.findViewById(R.id.swAlarmEnabled);
        }
    }

    public AlarmAdapter(List<AlarmModel> alarms, Context context, View.OnClickListener clickListener, ToggleListener toggleListener) {
        this.alarms = alarms;
        this.context = context;
        this.clickListener = clickListener;
        this.toggleListener = toggleListener;
        this.editMode = false;
    }

    @Override
    public void onBindViewHolder(AlarmViewHolder holder, int position) {
        AlarmModel alarm = alarms.get(position);

        // Only hour and minute are set, and the time format shows nothing else. For hour 7 and
        // minute 5 this reads as "7:05 AM" or "07:05", depending on the device's 12/24-hour
        // setting.
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, alarm.getHour());
        time.set(Calendar.MINUTE, alarm.getMinutes());
        holder.timeView.setText(DateFormat.getTimeFormat(context).format(time.getTime()));

        // Weekdays are Calendar day constants, shown by their short names in stored order.
        String[] dayNames = DateFormatSymbols.getInstance().getShortWeekdays();
        StringBuilder days = new StringBuilder();
        for (int weekday : alarm.getWeekdays()) {
            // getShortWeekdays is indexed by the Calendar day constants, so [2, 4] gives "Mon,
            // Wed" in an English locale. The separator is added only before the second and later
            // names.
            days.append(days.length() > 0 ? ", " : "").append(dayNames[weekday]);
        }
        holder.weekdaysView.setText(days.toString());

        // The listener is removed while the stored state is set, so binding reports no toggle.
        holder.enabledSwitch.setOnCheckedChangeListener(null);
        holder.enabledSwitch.setChecked(alarm.getEnabled());
        // Outside edit mode the switch still shows the stored state but cannot be flipped.
        holder.enabledSwitch.setEnabled(editMode);
        // The position is read when the switch flips, not when the row is bound, so it stays
        // correct after earlier rows are removed. While an adapter update is pending it can be
        // NO_POSITION (-1).
        holder.enabledSwitch.setOnCheckedChangeListener((button, checked) -> toggleListener.onToggled(holder.getAdapterPosition(), checked));
    }

    @Override
    public AlarmViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_alarm, parent, false);
        // Every row shares one click listener, which receives the row view and has to work out the
        // position itself.
        view.setOnClickListener(clickListener);
        return new AlarmViewHolder(view);
    }

    /**
     * Removes the alarm from the shared list and raises PaxisApplication.initFlag.
     */
    public void removeAlarm(int position) {
        // position must be a valid index into the list, or List.remove throws
        // IndexOutOfBoundsException.
        notifyItemRemoved(position);
        alarms.remove(position);
        PaxisApplication.initFlag = true;
    }

    /**
     * Every row is rebound so that the switches follow the mode at once.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return alarms.size();
    }
}
