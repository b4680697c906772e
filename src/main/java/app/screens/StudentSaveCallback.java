/*
 * Finishes the student code request. On success the returned code is stored on the student first.
 * Every outcome then saves the student into the class and hides the progress bar.
 */
package app.screens;

import com.synerio.android.gbg.Requests.SuccessCallback;

class StudentSaveCallback implements SuccessCallback {

    final StudentDialogListener listener;

    StudentSaveCallback(StudentDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Without connectivity the student is still saved, keeping whatever code it already had.
     */
    @Override
    public void onNoConnectivity() {
        StudentDialogListener.runSave(listener);
        ClassEditFragment.runShowProgress(listener.fragment, false);
    }

    @Override
    public void onSuccess(String code) {
        listener.model.setCode(code);
        StudentDialogListener.runSave(listener);
        ClassEditFragment.runShowProgress(listener.fragment, false);
    }

    @Override
    public void onFailure() {
        StudentDialogListener.runSave(listener);
        ClassEditFragment.runShowProgress(listener.fragment, false);
    }

}
