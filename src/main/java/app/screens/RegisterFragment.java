package app.screens;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.onesignal.OneSignal;
import com.synerio.android.gbg.Activities.WebViewActivity;
import com.synerio.android.gbg.BroadcastReceivers.AlarmReceiver;
import com.synerio.android.gbg.MainActivity;
import com.synerio.android.gbg.Models.PaxisPartnerModel;
import com.synerio.android.gbg.Models.TeacherGrantModel;
import com.synerio.android.gbg.Models.TeacherModel;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.android.gbg.Requests.ApiRequests;
import com.synerio.android.gbg.Requests.StringStatusCallback;
import com.synerio.android.gbg.Requests.LoginCallback;
import com.synerio.android.gbg.Requests.TeacherGrantsCallback;
import com.synerio.gbg.partners.R;

import java.util.List;

import common.BaseFragment;
import app.sync.SyncManager;
import common.Prefs;
import common.TimeFormatter;

/**
 * A  Fragment for providing UI to perform user registration.
 * Activities containing this fragment MUST implement the {@link RegisterListener}
 * interface.
 */

public class RegisterFragment extends BaseFragment implements View.OnClickListener
{
    //
    // constant

    private static final String TAG = RegisterFragment.class.getSimpleName();

    //
    // view references

    private EditText emailField;
    /**
     * All view fields are bound in onActivityCreated. Nothing that touches them may run earlier.
     */
    private EditText passwordField;
    private TextInputLayout emailLayout;
    private TextInputLayout passwordLayout;
    private ProgressBar progressBar;
    private Button loginButton;
    private TextView resetPasswordText;
    private Button requestPasswordButton;
    private TextView haveAccountText;

    //
    // create from UI

    public static RegisterFragment newInstance()
    {
        //
        // create instance

        RegisterFragment fragment = new RegisterFragment();

        //
        // prepare fragment

        Bundle args = new Bundle();
        fragment.setArguments(args);

        //
        // return create fragment

        return fragment;
    }

    public RegisterFragment()
    {
        // Required empty public constructor
    }


    //
    // activity create

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    //
    // set up UI

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        //
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.fragment_register, container, false);
    }

    //
    // activity created

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        //
        // default

        super.onActivityCreated(savedInstanceState);

        //
        // set title

        getActivity().setTitle(R.string.app_name);

        //
        // get reference

        View view = getView();

        //
        // prepare UI

        emailField = view.findViewById(R.id.teacherMail);
        passwordField = view.findViewById(R.id.password);
        emailLayout = view.findViewById(R.id.tilTeacherMail);
        passwordLayout = view.findViewById(R.id.tilPassword);
        progressBar = view.findViewById(R.id.login_progress);
        loginButton = view.findViewById(R.id.button_login);
        // Every button and link routes to onClick, which branches on the view id.
        loginButton.setOnClickListener(this);
        resetPasswordText = view.findViewById(R.id.button_resetPassword);
        resetPasswordText.setOnClickListener(this);
        requestPasswordButton = view.findViewById(R.id.button_requestPassword);
        requestPasswordButton.setOnClickListener(this);
        haveAccountText = view.findViewById(R.id.button_havePassword);
        haveAccountText.setOnClickListener(this);
        view.findViewById(R.id.button_Support).setOnClickListener(this);
        view.findViewById(R.id.TOU).setOnClickListener(this);
        view.findViewById(R.id.PP).setOnClickListener(this);

        //
        // check registered

        if (Prefs.getInt(getActivity(), "TEACHER_REGISTERED", 0) == 0)
        {
            //
            // show dialog to register

            showRegisterDialog();
        }
        else
        {
            //
            // focus

            focusEmail();
        }

        //
        // set form based on first time mode

        setFormVisible(Prefs.getBoolean(getActivity(), "TEACHER_IS_FIRST_PASSOWRD", true));

        //
        // fill in stored credentials

        String eMail = PaxisApplication.partnerModel.getPartner().geteMail();
        // Stored credentials fill both fields after the form mode is chosen. The password is
        // filled even when request-password mode hides its field.
        String pass = PaxisApplication.partnerModel.getPartner().getPassword();
        emailField.setText(eMail);
        passwordField.setText(pass);
    }

    //
    // action handlder

    @Override
    public void onClick(View v)
    {
        //
        // action

        switch (v.getId())
        {
            //
            // show password reset fields

            case R.id.button_resetPassword:

                //
                // hide login fields

                setFormVisible(true);

                // setFormVisible(true) means request-password mode; false means login mode.
                break;

            //
            // go back to login mode

            case R.id.button_havePassword:

                //
                // show login fields

                setFormVisible(false);

                break;

            //
            // user login

            case R.id.button_login:

                //
                // reset error

                emailLayout.setError(null);

                //
                // get email address

                if (TimeFormatter.isValidEmail(emailField.getText().toString().toLowerCase()))
                {
                    //
                    // execute

                    login();
                }
                else
                {
                    // Only the lowercased copy is validated. login() and resetPassword() send the
                    // field text as typed.
                    emailLayout.setError(getString(R.string.register_invalidMail));
                }

                break;

            //
            // user activate email

            case R.id.button_requestPassword:

                //
                // reset error

                emailLayout.setError(null);

                //
                // get email address

                if (TimeFormatter.isValidEmail(emailField.getText().toString().toLowerCase()))
                {
                    //
                    // show request password dialog

                    showResetPasswordDialog();
                }
                else
                {
                    emailLayout.setError(getString(R.string.register_invalidMail));
                }

                break;

            //
            // open support

            case R.id.button_Support:

                MainActivity.openSupport(getActivity());

                break;

            //
            // open URL

            case R.id.TOU:  openWebPage(getString(R.string.url_TOU));break;
            // The terms and privacy links open inside WebViewActivity; store links open outside
            // through ACTION_VIEW.
            case R.id.PP:   openWebPage(getString(R.string.url_PP));break;
        }
    }

    //
    // open web page

    private void openWebPage(String url)
    {
        startActivity(WebViewActivity.newIntent(getActivity(),url));
    }

    //
    // set form visible, 1st teacher login or password change screen

    private void setFormVisible(final boolean visible)
    {
        //
        // login

        loginButton.setVisibility(visible ? View.GONE : View.VISIBLE);
        resetPasswordText.setVisibility(visible ? View.GONE : View.VISIBLE);
        passwordField.setVisibility(visible ? View.GONE : View.VISIBLE);
        passwordLayout.setVisibility(visible ? View.GONE : View.VISIBLE);

        //
        // request password

        requestPasswordButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        haveAccountText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    //
    // focus email

    private void focusEmail()
    {
        //
        // set focus

        emailField.requestFocus();

        // The keyboard is posted 100 ms later on the field's own queue, so it follows the focus
        // request instead of running in the same pass.
        emailField.postDelayed(() ->
        {
            showKeyboard();
        }, 100);
    }

    //
    // login actor

    private void login()
    {
        //
        // callback

        ApiRequests.login(getActivity(), emailField.getText().toString(), passwordField.getText().toString(), true, new LoginCallback()
        {
            // Every outcome of the login call hides the progress bar. Only onLoggedIn goes on to
            // the teacher fetch.
            @Override
            public void onError(String result)
            {
                //
                // hide progress UI

                showProgress(false);

                //
                // show message

                Toast.makeText(getActivity(),result, Toast.LENGTH_LONG).show();

            }

            /**
             * Succeeded
             */
            @Override
            public void onLoggedIn(final String message, final String mailTo, final String mailSubject, final String mailBody, final TeacherModel model, String lastAppGuid)
            {
                //
                // open next screen but after service ready
                // on callback and not a thread

                onLoginSuccess(message,mailTo,mailSubject,mailBody,model);

                //
                // save to model

                PaxisApplication.partnerModel = new PaxisPartnerModel();
                // The teacher-fetch callback writes its lists into PaxisApplication.partnerModel.
                // That relies on this replacement being in place before that callback runs.
                PaxisApplication.partnerModel.setPartner(model);

                //
                // save file

                TimeFormatter.savePartnerModel(getActivity(), PaxisApplication.partnerModel);

                //
                // register the user with the push service

                OneSignal.sendTag("user_id", model.geteMail());
                OneSignal.setEmail(model.geteMail());
                OneSignal.setExternalUserId(model.geteMail());

                //
                // register

                FirebaseCrashlytics.getInstance().setUserId(model.geteMail());

                //
                // hide progress UI

                showProgress(false);
            }

            /**
             * Got error with a link to the store or web app
             */
            @Override
            public void onWrongApp(String result, boolean serverFailureDialog)
            {
                //
                // hide progress UI

                showProgress(false);

                //
                // show error dialog

                showErrorDialog(result,serverFailureDialog);
            }

            /**
             * Got error message
             */
            @Override
            public void onUserNotPresent(String result)
            {

                //
                // hide progress UI

                showProgress(false);

                //
                // show message

                Toast.makeText(getActivity(),result, Toast.LENGTH_LONG).show();
            }

            /**
             * Got failure
             */
            @Override
            public void onFailure()
            {
                //
                // hide progress UI

                showProgress(false);

                //
                // show message

                Toast.makeText(getActivity(),R.string.service_failure, Toast.LENGTH_LONG).show();
            }

            // Status and error messages from the server are shown as they arrive.
            @Override
            public void onNotActive(String result)
            {
                //
                // hide progress UI

                showProgress(false);

                //
                // show message

                Toast.makeText(getActivity(),result, Toast.LENGTH_LONG).show();
            }

            // No connection gets a fixed message instead of server text.
            @Override
            public void onNoConnectivity()
            {
                //
                // hide progress UI

                showProgress(false);

                //
                // show message

                Toast.makeText(getActivity(),R.string.service_noConnection, Toast.LENGTH_LONG).show();
            }
        });

        //
        // show progress UI

        showProgress(true);

        //
        // hide keyboard

        TimeFormatter.hideKeyboard(getActivity());
    }

    //
    // show reset password dialog

    private void showResetPasswordDialog()
    {
        // OK starts the reset request. Cancel has no handler and only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.register_ResetTitle)
            .setMessage(R.string.register_ResetMessage)
            .setPositiveButton(R.string.dialog_OK, (dialog, which) -> resetPassword(dialog,which))
            .setNegativeButton(R.string.dialog_Cancel, null);
        builder.create().show();
    }

    //
    // fetch teachers

    private void fetchTeachers(final String message, final String mailTo, final String mailSubject, final String mailBody, final TeacherModel model)
    {
        //
        // callback

        ApiRequests.getTeachers(getActivity(), model.geteMail(), model.getPassword(), new TeacherGrantsCallback()
        {
            /**
             * Succeeded
             */
            @Override
            public void onGrantsLoaded(final List<TeacherGrantModel> granted, final List<TeacherGrantModel> notGranted)
            {
                // Both lists are stored and the partner file is saved before the school dialog
                // appears.
                Log.d(TAG,"getTeachers onSuccess");

                //
                // save to model

                PaxisApplication.partnerModel.setGranted(granted);
                PaxisApplication.partnerModel.setNotGranted(notGranted);

                //
                // save file

                TimeFormatter.savePartnerModel(getActivity(), PaxisApplication.partnerModel);

                //
                // call teacher saves

                onTeachersFetched(message,mailTo,mailSubject,mailBody,model);

                //
                // hide progress UI

                showProgress(false);
            }

            // Wrong password, failure and no connection hide progress and say why. No school
            // dialog follows, so registration stops here.
            @Override
            public void onError(String status)
            {
                Log.d(TAG,"getTeachers onWrongPassword: " + status);

                //
                // hide progress UI

                showProgress(false);
                Toast.makeText(getActivity(),status, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure()
            {
                Log.d(TAG,"getTeachers onFailure");

                //
                // hide progress UI

                showProgress(false);
                Toast.makeText(getActivity(),R.string.service_failure, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNoConnectivity()
            {
                Log.d(TAG,"getTeachers onNoConnectivity");

                //
                // hide progress UI

                showProgress(false);
                Toast.makeText(getActivity(),R.string.service_noConnection, Toast.LENGTH_LONG).show();
            }
        });

        //
        // show progress UI

        showProgress(true);
    }

    //
    // reset password

    private void resetPassword(final DialogInterface dialog, final int which)
    {
        //
        // callback

        ApiRequests.resetPassword(getActivity(), emailField.getText().toString(), true, new StringStatusCallback()
        {
            @Override
            public void onNoConnectivity()
            {
                //
                // hide progress UI

                showProgress(false);

                //
                // show error

                Toast.makeText(getActivity(),R.string.service_noConnection, Toast.LENGTH_LONG).show();

            }

            @Override
            public void onUserNotPresent(String result)
            {
                //
                // hide progress UI

                showProgress(false);

                //
                // show error

                Toast.makeText(getActivity(),result, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure()
            {
                //
                // hide progress UI

                showProgress(false);

                //
                // show error

                Toast.makeText(getActivity(),R.string.service_failure, Toast.LENGTH_LONG).show();
            }

            // Success clears TEACHER_IS_FIRST_PASSOWRD. Since that key defaults to true when
            // unset, the next launch opens in login mode instead of request-password mode.
            @Override
            public void onSuccess(String status)
            {
                //
                // hide progress UI

                showProgress(false);

                //
                // show message

                Toast.makeText(getActivity(), status, Toast.LENGTH_LONG).show();

                //
                // set first pass flag

                Prefs.putBoolean(getActivity(),"TEACHER_IS_FIRST_PASSOWRD",false);

                //
                // close activity

                new Handler().postDelayed(() -> finishActivity(),4000);
            }

            // getActivity() is read when the delayed runnable fires, 4000 ms after the status
            // toast was posted; by then the screen may have been left.
            private void finishActivity()
            {
                if (getActivity() != null) getActivity().finish();
            }
        });

        //
        // show progress UI

        showProgress(true);

        //
        // hide keyboard

        TimeFormatter.hideKeyboard(getActivity());
    }

    //
    // show keyboard

    private void showKeyboard()
    {
        // Called from focusEmail once the delay has passed. It only shows the keyboard.
        TimeFormatter.showKeyboard(getActivity());
    }

    //
    // observer

    public interface RegisterListener
    {
        /**
         * Called once confirmTeacher has stored the teacher, the registered flag and the alarms.
         */
        void onRegistrationComplete();
    }

    /**
     * Set in onAttach and cleared in onDetach. confirmTeacher calls it without a null check.
     */
    private RegisterListener listener;


    //
    // user login sucessfully

    private void onLoginSuccess(final String message, final String mailTo, final String mailSubject, final String mailBody, final TeacherModel model)
    {
        //
        // fetch teachers, this will transfer the execution to the callback

        fetchTeachers(message,mailTo,mailSubject,mailBody,model);
    }

    //
    // teachers fetched

    private void onTeachersFetched(final String message, final String mailTo, final String mailSubject, final String mailBody, final TeacherModel model)
    {
        //
        // ask the teacher to confirm the school

        showSchoolDialog(message,mailTo,mailSubject,mailBody,model);
    }

    //
    // set this teacher as the active teacher

    private void confirmTeacher(final TeacherModel model, final DialogInterface dialogInterface, final int which)
    {
        //
        // set active teacher

        PaxisApplication.dataModel.setTeacher(model);

        //
        // mark as registered teacher

        Prefs.putInt(getActivity(),"TEACHER_REGISTERED",1);

        //
        // schedule all alarms again

        AlarmReceiver.scheduleClassAlarms(getActivity(),PaxisApplication.dataModel.getClasses());

        //
        // change screen

        listener.onRegistrationComplete();
    }

    //send email

    private void sendSupportEmail(final String dst, final String subject, final String message, final DialogInterface dialogInterface, final int which)
    {
        // The mailto: scheme with ACTION_SENDTO limits the choice to apps that handle mail.
        String uriText = "mailto:" + dst;

        // create implicit intant

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse(uriText));

        // add subject and text

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, message);

        //
        // add chooser

        emailIntent = Intent.createChooser(emailIntent, getString(R.string.mail_chooser) + " " + dst);

        //
        // start chooser

        startActivity(emailIntent);
    }

    //
    // set up screen
    //

    private void showSchoolDialog(final String message, final String mailTo, final String mailSubject, final String mailBody, final TeacherModel model) {


        //
        // show open section dialog

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // OK makes this teacher active. The neutral button writes to support instead. There is no
        // negative button, and the dialog cannot be dismissed otherwise.
        builder.setMessage(message)
                .setPositiveButton(R.string.dialog_OK, (dialog, which) -> confirmTeacher(model,dialog,which))
                .setNeutralButton(R.string.register_notMySchool, (dialog, which) -> sendSupportEmail(mailTo,mailSubject,mailBody,dialog,which));
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    //
    // show register dialog

    private void showRegisterDialog()
    {
        // OK goes on to the e-mail field. Back cancels the dialog and closes the activity. Outside
        // touches are ignored, so those are the only exits.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.register_Title)
            .setMessage(R.string.register_Message)
            .setPositiveButton(R.string.dialog_OK, (dialog, which) -> onRegisterDialogOk(dialog,which))
            .setOnCancelListener(dialog -> onRegisterDialogCancel(dialog));
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    //
    // on dialog ok

    private void onRegisterDialogOk(DialogInterface dialogInterface, int which)
    {
        focusEmail();
    }

    //
    // on dialog cancel

    private void onRegisterDialogCancel(DialogInterface dialogInterface)
    {
        getActivity().finish();
    }

    //
    // on shown

    @Override
    public void onStart()
    {
        // Runs every time the fragment starts, not only on first creation.
        super.onStart();

        //
        // save changes

        SyncManager.getInstance().saveTransactions(null);
    }

    //
    // show progress bar

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show)
    {
        //
        // Figure out the short animation time

        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        //
        // set animation

        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        // Visibility is set at once and again when the fade ends. Each call replaces the listener,
        // so the end state follows the show flag of the latest call.
        progressBar.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    //
    // show error dialog

    private void showErrorDialog(
        final String message,
        final boolean serverFailureDialog)
    {
        //
        // detect device type

        final TimeFormatter.StoreType type = TimeFormatter.getStoreType(getContext());

        //
        // show open section dialog

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Cancel only closes the dialog. A neutral button is added only when there is somewhere to
        // send the user.
        builder.setMessage(message)
            .setNegativeButton(R.string.dialog_Cancel, null);

            //
            // correct message for android device

            if (type != TimeFormatter.StoreType.Unknown || serverFailureDialog)
            {
                // A server failure wins over store type and points to the web app. GooglePlay
                // picks the Play Store text, and any other known type takes the third text.
                // openStoreLink must keep the same precedence.
                int messageId =
                    serverFailureDialog ?
                        R.string.dialog_GoToWebApp :
                        type == TimeFormatter.StoreType.GooglePlay ?
                            R.string.dialog_GoToPlayStore :
                            R.string.dialog_GoToAppStore;

                builder.setNeutralButton(messageId, (dialog, which) -> openStoreLink(serverFailureDialog,type,dialog,which));
            }

            //
            // create dialog

            AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();
    }

    //
    // on request goto store

    private void openStoreLink(final boolean serverFailureDialog, final TimeFormatter.StoreType type, final DialogInterface dialogInterface, final int which)
    {
        //
        // build URL

        int linkId =
            serverFailureDialog ?
                R.string.urlWebApp :
                type == TimeFormatter.StoreType.GooglePlay ?
                    R.string.urlPlayStore :
                    R.string.urlAmazonStore;

        //
        // start browser

        String link = getString(linkId);
        // Opens the link outside the app through ACTION_VIEW, unlike the terms and privacy pages.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    //
    // set context

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        //
        // check listener

        if (context instanceof RegisterListener)
        {
            //
            // register

            listener = (RegisterListener) context;
        }
        else
        {
            // A host without RegisterListener fails at attach time, since confirmTeacher calls the
            // listener without a check.
            throw new RuntimeException(context.toString() + " must implement RegisterListener");
        }
    }

    //
    // detach

    @Override
    public void onDetach()
    {
        // From here on, listener is null until the fragment is attached again.
        super.onDetach();

        //
        // unregister

        listener = null;
    }

}
