/*
 * Shows a one-field text input dialog and reports the outcome through InputCallback. OK passes the
 * field's text to onTextEntered and Cancel calls onCancel, in each case before the dialog closes.
 * The resource-id variant resolves its two strings and delegates to showInputDialog.
 */
package app.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.synerio.gbg.partners.R;

public class InputDialogs {
    /**
     * Receives the outcome of an input dialog, one method per button press.
     */
    public interface InputCallback {
        void onTextEntered(String enteredText);
        void onCancel();
    }

    public static void showInputDialogRes(Activity context, @StringRes int stringInputNameId, @StringRes int stringHintId,
                                          String initialText, InputCallback callback) {
        showInputDialog(context, context.getString(stringInputNameId), context.getString(stringHintId), initialText, callback);
    }

    public static void showInputDialog(Activity context, String stringInputName, String stringHint,
                                       String initialText, final InputCallback callback) {

        // Inflating against the window's root view with attachToRoot false lets the layout resolve
        // its parameters without being added there; the dialog hosts the view instead.
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.popup_input_text,
                (ViewGroup) context.getWindow().getDecorView().getRootView(), false);
        TextInputLayout textInputLayout = dialogView.findViewById(R.id.tilInput);
        EditText userInput = dialogView.findViewById(R.id.input);
        textInputLayout.setHint(stringHint);
        userInput.setText(initialText);

        AlertDialog.Builder alert = new AlertDialog.Builder(context).setTitle(stringInputName).setView(dialogView);
        alert.setPositiveButton(R.string.dialog_OK, (dialog, id) -> onInputConfirmed(callback, userInput, dialog, id))
                .setNegativeButton(R.string.dialog_Cancel, (dialog, id) -> onInputCancelled(callback, dialog, id));
        alert.create().show();
    }

    private static void onInputConfirmed(InputCallback callback, EditText userInput, DialogInterface dialog, int id) {
        // Passes the text exactly as typed, which may be empty; nothing is trimmed or checked
        // here.
        callback.onTextEntered(userInput.getText().toString());
        dialog.dismiss();
    }

    private static void onInputCancelled(InputCallback callback, DialogInterface dialog, int id) {
        callback.onCancel();
        dialog.cancel();
    }
}
