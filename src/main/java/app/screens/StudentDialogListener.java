/*
 * Handles OK in the student dialog. It copies the typed names into the student, shows the progress
 * bar, and requests a new student code from the server; editing an existing student asks for a new
 * code too. Adding or updating the student in the class is left to StudentSaveCallback, which
 * calls back through runSave.
 */
package app.screens;

import android.content.DialogInterface;
import android.widget.EditText;

import app.Analytics;

import com.synerio.android.gbg.Models.StudentModel;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.android.gbg.Requests.ApiRequests;

class StudentDialogListener implements DialogInterface.OnClickListener {

    final ClassEditFragment fragment;
    final StudentModel model;
    final EditText firstNameInput;
    final EditText lastNameInput;

    StudentDialogListener(ClassEditFragment fragment, StudentModel model, EditText firstNameInput,
                          EditText lastNameInput) {
        this.fragment = fragment;
        this.model = model;
        this.firstNameInput = firstNameInput;
        this.lastNameInput = lastNameInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The names are written before the request, so the model carries them whichever callback
        // runs.
        model.setFirstName(firstNameInput.getText().toString());
        model.setLastName(lastNameInput.getText().toString());

        ClassEditFragment.runShowProgress(fragment, true);

        ApiRequests.generateStudentCode(
                fragment.getActivity(),
                PaxisApplication.dataModel.getTeacher().geteMail(),
                PaxisApplication.dataModel.getTeacher().getPassword(),
                new StudentSaveCallback(this));
    }

    /**
     * A true result from updateOrAddStudent is logged as an edit and a false one as a create, and
     * then the student list is refreshed.
     */
    private void saveStudent() {
        if (ClassEditFragment.getClassModel(fragment).updateOrAddStudent(model)) {
            Analytics.getInstance().logSimpleEvent("Student", "Edit");
        } else {
            Analytics.getInstance().logSimpleEvent("Student", "Create");
        }

        ClassEditFragment.getStudentsList(fragment).getAdapter().notifyDataSetChanged();
    }

    /**
     * Lets StudentSaveCallback reach the private saveStudent.
     */
    static void runSave(StudentDialogListener listener) {
        listener.saveStudent();
    }

}
