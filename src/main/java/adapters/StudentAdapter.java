/*
 * Lists students by name and code, with one shared tap listener for all rows. setHideCodes toggles
 * the code icon on every row. removeItem deletes a student from the caller's list and sets the
 * global PaxisApplication.initFlag.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synerio.android.gbg.Models.StudentModel;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.gbg.partners.R;

import java.util.List;

public class StudentAdapter extends RecyclerView.Adapter<StudentAdapter.StudentViewHolder> {

    private List<StudentModel> students;
    private final View.OnClickListener clickListener;
    /**
     * Starts false. When true, bound rows hide the code image with GONE, but the code text is
     * still set.
     */
    private boolean hideCodes;

    public static class StudentViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, codeView;
        ImageView codeImage;

        public StudentViewHolder(View view) {
            super(view);

            nameView = view.findViewById(R.id.tvStudentName);
            codeView = view.findViewById(R.id.tvStudentCode);
            codeImage = view.findViewById(R.id.ivCode);
        }
    }

    public StudentAdapter(List<StudentModel> students, View.OnClickListener clickListener) {
        this.students = students;
        this.clickListener = clickListener;
        this.hideCodes = false;
    }

    @Override
    public void onBindViewHolder(StudentViewHolder holder, int position) {
        holder.nameView.setText(students.get(position).getName());
        holder.codeView.setText(students.get(position).getCode());
        holder.codeImage.setVisibility((hideCodes) ? View.GONE : View.VISIBLE);
    }

    @Override
    public StudentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_student, parent, false);
        view.setOnClickListener(clickListener);
        return new StudentViewHolder(view);
    }

    /**
     * Removes the entry from the list passed to the constructor, so the caller's list shrinks as
     * well. The removal is signalled to the RecyclerView before the list changes, and initFlag is
     * set to true on every removal.
     */
    public void removeItem(int position) {
        notifyItemRemoved(position);
        students.remove(position);
        PaxisApplication.initFlag = true;
    }

    /**
     * Calls notifyDataSetChanged so that every visible row is rebound with the new visibility.
     */
    public void setHideCodes(boolean hideCodes) {
        this.hideCodes = hideCodes;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return students.size();
    }

}
