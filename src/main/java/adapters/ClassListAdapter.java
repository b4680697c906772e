/*
 * Shows a teacher's classes grouped by school, with a title row above each school's classes.
 * setClasses sorts the given classes by school ID and builds a flat list in which header models,
 * marked by a members number of -77, sit before each school's first class. getItemViewType reads
 * that marker to pick the header or class layout, and onBindViewHolder fills the matching holder.
 * Taps on class rows go to the listener passed in, which can map a position back to a class with
 * getGuid.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synerio.android.gbg.Models.ClassModel;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.gbg.partners.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClassListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Flat display list built by setClasses, mixing header models and real classes; every adapter
     * position indexes this list, not the caller's.
     */
    private List<ClassModel> classes;
    private Context context;
    private final View.OnClickListener clickListener;

    public ClassListAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    public static class ClassHeaderHolder extends RecyclerView.ViewHolder {
        TextView text;

        ClassHeaderHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.tvHeaderText);
        }
    }

    static class ClassItemHolder extends RecyclerView.ViewHolder {
        TextView classNameView;
        private TextView gradeView;
        private TextView membersView;

        ClassItemHolder(View itemView) {
            super(itemView);
            classNameView = itemView.findViewById(R.id.tvClassName);
            gradeView = itemView.findViewById(R.id.tvGrade);
            membersView = itemView.findViewById(R.id.tvMembersNumber);
        }
    }

    /**
     * Positions count header rows too, so callers should pass positions of class rows, whose
     * models come from the list given to setClasses.
     */
    public String getGuid(int pos) {
        return classes.get(pos).getGUID();
    }

    public List<ClassModel> getClasses() {
        return classes;
    }

    public void setClasses(List<ClassModel> classes) {
        // Sorts the caller's list in place; Collections.sort is stable, so classes of one school
        // keep their incoming order. Example: school IDs 3, 1, 3 become 1, 3, 3.
        Collections.sort(classes, (a, b) -> Integer.compare(a.getSchoolID(), b.getSchoolID()));
        this.classes = new ArrayList<>();

        // A header is added each time the school ID differs from the previous one; after sorting
        // that gives one header per school, so IDs 1, 3, 3 yield header, class, header, class,
        // class.
        int lastSchoolId = -1;
        for (int i = 0; i < classes.size(); i++) {
            if(lastSchoolId != classes.get(i).getSchoolID()){
                lastSchoolId = classes.get(i).getSchoolID();

                // a members number of -77 marks a school header row
                ClassModel classModel = new ClassModel();
                // The school name comes from the teacher in the shared data model; a negative
                // index leaves the header text empty.
                int schoolIndex = PaxisApplication.dataModel.getTeacher().getSchoolIndex(classes.get(i).getSchoolID());
                classModel.setName(schoolIndex < 0 ? "" : PaxisApplication.dataModel.getTeacher().getSchools().get(schoolIndex).getSchoolName());
                classModel.setMembersNumber(-77);
                this.classes.add(classModel);
            }
            this.classes.add(classes.get(i));
        }
        // Full refresh, since inserted headers shift the positions of all classes.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return classes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is a class row; any other type, here 1 from getItemViewType, gets the header
        // layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_class, parent, false);
            // Only class rows get the click listener, so header rows do not report taps to it.
            view.setOnClickListener(clickListener);
            return new ClassItemHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_header, parent, false);
            return new ClassHeaderHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The -77 members marker set in setClasses is what separates header rows from classes.
        return classes.get(position).getMembersNumber() == -77 ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        if (viewType == 0) {
            ((ClassItemHolder) holder).classNameView.setText(classes.get(position).getName());
            ((ClassItemHolder) holder).gradeView.setText(classes.get(position).getGradesText(context));
            ((ClassItemHolder) holder).membersView.setText(String.valueOf(classes.get(position).getMembersNumber()));
        } else {
            ((ClassHeaderHolder) holder).text.setText(classes.get(position).getName());
        }
    }
}
