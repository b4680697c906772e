/*
 * Shows a plain alert titled with the app name, holding the message and an OK button that only
 * closes it; the resource variant resolves the string first.
 */
package app.dialogs;

import android.app.Activity;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import com.synerio.gbg.partners.R;

public class MessageDialogs {

    public static void showMessageRes(Activity context, @StringRes int stringId) {
        showMessage(context, context.getString(stringId));
    }

    public static void showMessage(Activity context, String message) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_OK, null)
                .create()
                .show();
    }
}
