/*
 * Lists teachers with their name, email and school, with an optional checkbox on each row.
 * Checking or unchecking a box edits the caller's selectedEmails list in place, keyed by email. On
 * bind, each box is restored from that list, so the selection survives view recycling.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synerio.android.gbg.Models.TeacherGrantModel;
import com.synerio.gbg.partners.R;

import java.util.List;

public class TeacherAdapter extends RecyclerView.Adapter<TeacherAdapter.TeacherViewHolder> {

    static class TeacherViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, emailView, schoolView;
        CheckBox checkBox;

        TeacherViewHolder(View view) {
            super(view);

            nameView = view.findViewById(R.id.tvName);
            emailView = view.findViewById(R.id.tvEMail);
            schoolView = view.findViewById(R.id.tvSchool);
            checkBox = view.findViewById(R.id.cbSelected);
        }
    }

    private List<TeacherGrantModel> teachers;
    /**
     * Caller-owned list of chosen emails; this shared list is the selection result.
     */
    private final List<String> selectedEmails;
    private final boolean showCheckBoxes;
    private final View.OnClickListener clickListener;

    public TeacherAdapter(List<TeacherGrantModel> teachers, List<String> selectedEMails, boolean showCheckBoxes,
                          View.OnClickListener clickListener) {
        this.teachers = teachers;
        this.selectedEmails = selectedEMails;
        this.showCheckBoxes = showCheckBoxes;
        this.clickListener = clickListener;
    }

    private void onTeacherChecked(TeacherViewHolder holder, CompoundButton buttonView, boolean isChecked) {
        // NO_POSITION means the holder is not currently tied to an item, for example after removal
        // or while layout updates are pending, so there is no teacher to look up.
        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
        String email = teachers.get(holder.getAdapterPosition()).geteMail();
        // A checked box appends the email; an unchecked box removes its first occurrence.
        if (isChecked) {
            selectedEmails.add(email);
        } else {
            selectedEmails.remove(email);
        }
    }

    @Override
    public void onBindViewHolder(TeacherViewHolder holder, int position) {
        holder.nameView.setText(teachers.get(position).getName());
        holder.emailView.setText(teachers.get(position).geteMail());
        holder.schoolView.setText(teachers.get(position).getSchoolName());
        holder.checkBox.setVisibility((showCheckBoxes) ? View.VISIBLE : View.GONE);
        // Clears the old listener before setChecked. Otherwise, restoring the box on a recycled
        // holder would fire the previous row's listener and change selectedEmails. When checkboxes
        // are hidden, the listener stays null.
        holder.checkBox.setOnCheckedChangeListener(null);
        if (showCheckBoxes) {
            holder.checkBox.setChecked(selectedEmails.contains(teachers.get(position).geteMail()));
            holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onTeacherChecked(holder, buttonView, isChecked));
        }
    }

    @Override
    public TeacherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_teacher, parent, false);
        // One caller listener handles taps on the whole row, separately from the checkbox.
        view.setOnClickListener(clickListener);
        return new TeacherViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return teachers.size();
    }

}
