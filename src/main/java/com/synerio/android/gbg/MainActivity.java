/*
 * Hosts a navigation drawer and one content frame, swapping screens in and out of it and deciding
 * which screen comes first from the TEACHER_REGISTERED preference, the partner's terms-of-use flag
 * and whether an impersonated teacher name is set. Drawer picks and fragment listener callbacks
 * each replace the content frame and push the old screen on the back stack, and a back press
 * re-checks the drawer item of the screen it returns to. Each start subscribes to EventBus signals
 * for the unread count and socket state, and reconnects or offers to reconnect based on the time
 * saved in LAST_SOCKET_BACKGROUND; each stop disconnects and saves that time. Each resume reloads
 * data, logs in again with the stored partner credentials and shows the terms dialog when it is
 * still needed. Shared state lives in the static PaxisApplication models and in Prefs keys.
 */
package com.synerio.android.gbg;

import app.sync.ConnectivityUtils;
import app.sync.SyncManager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.Analytics;
import app.EventBus;
import app.SocketClient;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.onesignal.OneSignal;
import com.synerio.android.gbg.Activities.GuideActivity;
import com.synerio.android.gbg.BroadcastReceivers.AlarmReceiver;
import com.synerio.android.gbg.Models.PaxisDataModel;
import com.synerio.android.gbg.Models.PaxisGamesModel;
import com.synerio.android.gbg.Models.PushModel;
import com.synerio.android.gbg.Models.SongModel;
import com.synerio.android.gbg.Models.TeacherModel;
import com.synerio.android.gbg.Requests.StringStatusCallback;
import com.synerio.android.gbg.Requests.LoginCallback;
import com.synerio.android.gbg.Requests.ApiRequests;
import com.synerio.gbg.partners.R;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.dialogs.PartnersVisitDialog;

import badge.BadgeHelper;

import common.CommonInteractionListener;
import common.NavigationGuard;
import common.Prefs;
import common.TimeFormatter;

import base.BaseActivity;

import app.screens.ClassesFragment;
import app.screens.ClassEditFragment;
import app.screens.RegisterFragment;
import app.screens.TimerFragment;
import app.screens.SurveyFragment;
import app.screens.GameFragment;
import app.screens.NewConversationRecipientsFragment;
import app.screens.ReportsFragment;
import app.screens.ConversationFragment;
import app.screens.NotificationsFragment;
import app.screens.SubmitPrizeFragment;
import app.screens.SongFragment;
import app.screens.ConversationInfoFragment;
import app.screens.SurveyReportsPagerFragment;
import app.screens.GrannyFragment;
import app.screens.HarmonicaFragment;
import app.screens.ConversationsFragment;
import app.screens.SpleemCounterFragment;
import app.screens.VisionsFragment;
import app.screens.PrizesFragment;
import app.screens.StixFragment;
import app.screens.PartnersVisitsFragment;
import app.screens.SongsFragment;
import app.screens.TeachersFragment;

import zendesk.core.AnonymousIdentity;
import zendesk.core.Identity;
import zendesk.core.Zendesk;
import zendesk.support.request.RequestActivity;

/**
 * Fragments call back into this activity through the listener interfaces it implements, and
 * currentMode decides whether the drawer may be opened.
 */
public class MainActivity extends BaseActivity implements
        MainCallback, CommonInteractionListener, NavigationView.OnNavigationItemSelectedListener,
        ClassesFragment.ClassesListener, RegisterFragment.RegisterListener, GrannyFragment.GrannyListener, PrizesFragment.PrizesFragmentListener,
        SongsFragment.SongsListener, android.view.View.OnClickListener {
    /**
     * Used as the log tag for the Log.d calls below.
     */
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Shown by showProgress(true) and hidden again by showProgress(false).
     */
    private ProgressBar progressBar;
    private CharSequence title;
    /**
     * Created in setupDrawer, so onPostCreate, onConfigurationChanged and onOptionsItemSelected
     * depend on setupDrawer having run in onCreate.
     */
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private TextView logoutView;
    private TextView impersonatingView;
    private TextView implementationSurveyView;
    /**
     * Assigned near the end of onCreate. The socket callbacks registered in onStart touch it, and
     * onStart runs after onCreate.
     */
    private Switch socketSwitch;
    private ImageView socketIcon;
    /**
     * Starts at None. updateRegistrationState unlocks the drawer only while this is None and the
     * user is registered.
     */
    private DrawerMode currentMode = DrawerMode.None;

    /**
     * The dialog appears only for a registered user whose partner has not accepted the terms. It
     * cannot be dismissed by the back key or an outside touch, so the user has to tap Accept or
     * View. Because onResume calls this on every resume, coming back from the browser opened by
     * View shows the dialog again until acceptance is saved.
     */
    private void showTouDialog() {
        boolean accepted = PaxisApplication.partnerModel.getPartner().isTOUAccepted();
        boolean registered = Prefs.getInt(getApplication(), "TEACHER_REGISTERED", 0) != 0;
        if (!accepted && registered) {
            androidx.appcompat.app.AlertDialog.Builder alertBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
            alertBuilder.setMessage(R.string.mustAcceptTOU)
                    .setPositiveButton(R.string.dialog_Accept, (dialog, which) -> {
                        acceptTou(dialog, which);
                    })
                    .setNegativeButton(R.string.dialog_View, (dialog, which) -> {
                        openTou(dialog, which);
                    });
            Dialog dialog = alertBuilder.create();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * Returns early for an unregistered user, so no login request is sent before registration.
     */
    private void loginWithStoredCredentials() {
        boolean registered = Prefs.getInt(this, "TEACHER_REGISTERED", 0) != 0;
        if (!registered) {
            return;
        }
        String eMail = PaxisApplication.partnerModel.getPartner().geteMail();
        String password = PaxisApplication.partnerModel.getPartner().getPassword();

        // Returns only when both values are empty. With an e-mail but an empty password, the
        // request is still sent.
        if (eMail.isEmpty() && password.isEmpty()) {
            return;
        }

        // Error, user-not-present, not-active and wrong-app replies all go through
        // showMessageDialog, which clears registration once the user confirms. Only a successful
        // log-in keeps the session, and it tags the push and crash services with the teacher's e-mail.
        ApiRequests.login(this, eMail, password, true, new LoginCallback() {
            @Override
            public void onLoggedIn(String message, String mailTo, String mailSubject,
                                       String mailBody, TeacherModel model,
                                       String lastAppGuid) {
                // The push and crash services are all keyed by the teacher's e-mail. resetToHome
                // clears the same keys when registration ends.
                OneSignal.sendTag("user_id", model.geteMail());
                OneSignal.setEmail(model.geteMail());
                OneSignal.setExternalUserId(model.geteMail());
                FirebaseCrashlytics.getInstance().setUserId(model.geteMail());
            }

            @Override
            public void onError(String message) {
                showMessageDialog(message);
            }

            @Override
            public void onUserNotPresent(String message) {
                showMessageDialog(message);
            }

            // No dialog appears for a network problem, so registration and the stored credentials
            // are kept when the device is offline or the request fails.
            @Override
            public void onNoConnectivity() {

            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onNotActive(String message) {
                showMessageDialog(message);
            }

            @Override
            public void onWrongApp(String message, boolean web) {
                showMessageDialog(message);
            }
        });
    }

    /**
     * Pending sync transactions are saved before the dialog can clear registration. The dialog is
     * not cancelable, so OK is the only way out, and OK always calls resetRegistration.
     */
    private void showMessageDialog(String message) {
        SyncManager.getInstance().saveTransactions(null);

        androidx.appcompat.app.AlertDialog.Builder alertBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        alertBuilder.setMessage(message)
                .setPositiveButton(R.string.dialog_OK, (dialog, which) -> {
                    resetRegistration(dialog, which);
                });
        Dialog dialog = alertBuilder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Uses the teacher in dataModel, while the login uses the partner in partnerModel. The count
     * arrives asynchronously and is handed to saveUnreadCount.
     */
    private void fetchUnreadCount() {
        String eMail = PaxisApplication.dataModel.getTeacher().geteMail();
        String password = PaxisApplication.dataModel.getTeacher().getPassword();

        ApiRequests.getUnreadCount(getApplicationContext(), eMail, password, unreadCount -> {
            MainActivity.this.saveUnreadCount(unreadCount);
        });
    }

    /**
     * Static, so it can be shown with any Context. It is also not cancelable, so
     * PaxisApplication.pushModel is cleared only through one of its buttons.
     */
    public static void showPushDialog(Context context, PushModel push) {
        Analytics.getInstance().logSimpleEvent("Push", "OpenApp");

        androidx.appcompat.app.AlertDialog.Builder alertBuilder = new androidx.appcompat.app.AlertDialog.Builder(context);
        alertBuilder.setTitle(push.getTitle())
                .setMessage(push.getBody())
                .setPositiveButton(R.string.dialog_OK, (dialog, which) -> {
                    clearPendingPush(dialog, which);
                })
                .setCancelable(false);

        // The More button is added only when the push carries a non-empty URL. Both buttons clear
        // the pending push, so onCreate does not show the same push again.
        if (push.getUrl().length() > 0) {
            alertBuilder.setNeutralButton(R.string.dialog_More, (dialog, which) -> {
                openPushUrl(push, context, dialog, which);
            });
        }
        alertBuilder.create().show();
    }

    /**
     * Cancel has no listener and keeps survey mode. OK returns to None mode and opens the drawer.
     */
    private void confirmLeaveSurvey() {
        androidx.appcompat.app.AlertDialog.Builder alertBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        alertBuilder.setTitle(R.string.app_name)
                .setMessage(R.string.survey_leave)
                .setNegativeButton(R.string.dialog_Cancel, null)
                .setPositiveButton(R.string.dialog_OK, (dialog, which) -> {
                    resetMode(dialog, which);
                });
        alertBuilder.create().show();
    }

    /**
     * Saves the current time only when the socket was connected and the caller asks for it;
     * otherwise it saves 0. With 0 saved, checkSocketConnection neither reconnects nor asks,
     * because 0 is below both time thresholds.
     */
    private void disconnectSocket(boolean rememberControlDate) {
        long lastControlMillis = 0;
        boolean isConnected = SocketClient.getInstance().isConnected();
        if (isConnected && rememberControlDate) {
            lastControlMillis = new Date().getTime();
        }
        // Saved before disconnect so that the value reflects whether the socket was connected
        // before this call.
        Prefs.putLong(this, "LAST_SOCKET_BACKGROUND", lastControlMillis);

        SocketClient.getInstance().disconnect();
        // Called directly, so the switch and icon update even if no SOCKET_DISCONNECTED signal
        // arrives.
        onSocketDisconnected();
    }

    /**
     * Only onSuccess marks the terms accepted and saves the partner model. onUserNotPresent, onNoConnectivity
     * and onFailure only show a toast. Every path hides the progress bar.
     */
    private void acceptTou(DialogInterface dialog, int which) {
        // Accepts with the partner's stored credentials. The dialog and which parameters are
        // unused and exist only to match the button-listener lambda.
        String eMail = PaxisApplication.partnerModel.getPartner().geteMail();
        String password = PaxisApplication.partnerModel.getPartner().getPassword();

        // Each of the four callbacks below hides the progress bar again.
        showProgress(true);

        ApiRequests.acceptTou(this, eMail, password, true, new StringStatusCallback() {
            @Override
            public void onUserNotPresent(String message) {
                Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
                showProgress(false);
            }

            @Override
            public void onSuccess(String message) {
                Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();

                // The flag is set and then saved, so later calls to showTouDialog, on resume or
                // after a restart, find the terms accepted.
                PaxisApplication.partnerModel.getPartner().setTOUAccepted();
                TimeFormatter.savePartnerModel(MainActivity.this, PaxisApplication.partnerModel);
                showProgress(false);
            }

            @Override
            public void onNoConnectivity() {
                Toast.makeText(MainActivity.this, R.string.service_noConnection, Toast.LENGTH_LONG).show();
                showProgress(false);
            }

            @Override
            public void onFailure() {
                Toast.makeText(MainActivity.this, R.string.service_failure, Toast.LENGTH_LONG).show();
                showProgress(false);
            }
        });
    }

    /**
     * Opens the terms URL from resources in whatever app handles ACTION_VIEW. The terms dialog
     * itself is dismissed by the button tap.
     */
    private void openTou(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getString(R.string.url_TOU)));
        startActivity(intent);
    }


    /**
     * Clears the flag before updateRegistrationState, so the logout entry is hidden and the drawer
     * is locked closed when that method reads the flag.
     */
    private void resetRegistration(DialogInterface dialog, int which) {
        Prefs.putInt(getApplication(), "TEACHER_REGISTERED", 0);
        AlarmReceiver.cancelClassAlarms(getApplicationContext(), PaxisApplication.dataModel.getClasses());
        resetToHome();
        updateRegistrationState();
    }

    /**
     * Persists the count first, because refreshUnreadCount, which runs on UPDATE_UNREAD_COUNT,
     * reads it back from Prefs rather than receiving it.
     */
    private void saveUnreadCount(int unreadCount) {
        Prefs.putInt(getApplicationContext(), "UNREAD_COUNT", unreadCount);
        EventBus.getInstance().postSignal("UPDATE_UNREAD_COUNT");
    }

    /**
     * Static because showPushDialog is static.
     */
    private static void clearPendingPush(DialogInterface dialog, int which) {
        PaxisApplication.pushModel = null;
    }

    private static void openPushUrl(PushModel push, Context context, DialogInterface dialog, int which) {
        Analytics.getInstance().logSimpleEvent("URL", "Open");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(push.getUrl()));
        context.startActivity(intent);
        // Cleared after the URL is launched, matching the OK button.
        PaxisApplication.pushModel = null;
    }

    /**
     * Used as the OK action of confirmLeaveSurvey. Setting None unlocks the drawer before
     * openDrawer is called, so the drawer can actually open.
     */
    private void resetMode(DialogInterface dialog, int which) {
        this.setDrawerMode(DrawerMode.None);
        drawerLayout.openDrawer(Gravity.START);
    }

    /**
     * Handles the SOCKET_DISCONNECT signal. Passing false saves 0, so the next start does not
     * reconnect automatically.
     */
    private void onSocketDisconnectRequest() {
        disconnectSocket(false);
    }

    /**
     * Handles REFRESH_PARTNERS_VISITS and ends the progress that onClick starts when the visit
     * dialog is opened.
     */
    private void showPartnersVisitResult(String message) {
        showProgress(false);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Handles CLEAR_PROGRESS. An empty message hides the progress without a toast.
     */
    private void showClearProgressMessage(String message) {
        showProgress(false);
        if (message.length() > 0) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The reconnect dialog's OK action. It reads the teacher credentials at tap time, not when the
     * dialog was built.
     */
    private static void reconnectSocket(DialogInterface dialog, int which) {
        SocketClient.getInstance().connect(
                PaxisApplication.dataModel.getTeacher().geteMail(),
                PaxisApplication.dataModel.getTeacher().getPassword());
    }

    /**
     * A count of 0 shows the plain label; any other count, for example 3, fills the notes_number
     * format string with that number.
     */
    private void updateNotesBadge(int unreadCount) {
        navigationView.getMenu().findItem(R.id.notes).setTitle(
                unreadCount == 0 ? getString(R.string.sidemenu_notes) : String.format(getString(R.string.notes_number), unreadCount));
    }

    /**
     * Replaces the data and games models with fresh instances and saves them before clearing
     * TEACHER_REGISTERED. AlarmReceiver.cancelClassAlarms therefore receives the class list of the new model.
     * resetRegistration, by contrast, keeps the stored models.
     */
    private void logout(DialogInterface dialog, int which) {
        // Each fresh model is saved immediately, so a restart loads empty models too.
        PaxisApplication.dataModel = new PaxisDataModel();
        TimeFormatter.saveDataModel(getApplication(), PaxisApplication.dataModel);
        PaxisApplication.gamesModel = new PaxisGamesModel();
        TimeFormatter.saveGamesModel(getApplication(), PaxisApplication.gamesModel);
        Prefs.putInt(getApplication(), "TEACHER_REGISTERED", 0);
        AlarmReceiver.cancelClassAlarms(getApplicationContext(), PaxisApplication.dataModel.getClasses());

        resetToHome();
        updateRegistrationState();
        // Passing true saves the current time when the socket was connected, so a start within
        // five minutes counts as recent in checkSocketConnection.
        disconnectSocket(true);
    }

    /**
     * Opens the game screen when at least one class exists, and the class list otherwise.
     */
    private void selectDefaultItem() {
        if (PaxisApplication.dataModel.getClasses().size() > 0) {
            showFragmentForMenu(R.id.game);

        } else {
            showFragmentForMenu(R.id.classes);
        }
        navigationView.getMenu().findItem(R.id.game).setChecked(true);
    }

    /**
     * The register screen is pushed onto the back stack rather than clearing it. It then removes
     * the push and crash user keys that the successful login set.
     */
    private void resetToHome() {
        RegisterFragment registerFragment = RegisterFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, registerFragment);
        transaction.addToBackStack(null);
        transaction.commit();
        OneSignal.deleteTag("user_id");
        OneSignal.logoutEmail();
        OneSignal.removeExternalUserId();
        FirebaseCrashlytics.getInstance().setUserId("");
    }

    /**
     * Maps a drawer item id to a new fragment. Items that need classes or connectivity show a
     * toast instead and leave fragment null, so no transaction runs. An id matching no branch does
     * nothing.
     */
    private void showFragmentForMenu(int itemId) {
        Fragment fragment = null;
        if (itemId == R.id.classes) {
            fragment = ClassesFragment.newInstance();
        }else if (itemId == R.id.game) {
            // The game, stix, reports, spleem counter, timer and visions screens all need at least
            // one class in dataModel.
            if (PaxisApplication.dataModel.getClasses().size() > 0) {
                fragment = GameFragment.newInstance();
            } else {
                Toast.makeText(this, R.string.mainActivity_AddAClass, Toast.LENGTH_LONG).show();
            }
        }else if (itemId == R.id.prizes) {
            fragment = GrannyFragment.newInstance();
        }else if (itemId == R.id.harmonica) {
            fragment = HarmonicaFragment.newInstance();
        }else if (itemId == R.id.songs) {
            fragment = SongsFragment.newInstance();
        }else if (itemId == R.id.stix) {
            if (PaxisApplication.dataModel.getClasses().size() > 0) {
                fragment = StixFragment.newInstance();
            } else {
                Toast.makeText(this, R.string.mainActivity_AddAClass, Toast.LENGTH_LONG).show();
            }
        }else if (itemId == R.id.reports) {
            if (PaxisApplication.dataModel.getClasses().size() > 0) {
                fragment = ReportsFragment.newInstance();
            } else {
                Toast.makeText(this, R.string.mainActivity_AddAClass, Toast.LENGTH_LONG).show();
            }
        }else if (itemId == R.id.surveyReports) {
            fragment = SurveyReportsPagerFragment.newInstance();
        }else if (itemId == R.id.spleemCounter) {
            if (PaxisApplication.dataModel.getClasses().size() > 0) {
                fragment = SpleemCounterFragment.newInstance();
            } else {
                Toast.makeText(this, R.string.mainActivity_AddAClass, Toast.LENGTH_LONG).show();
            }
        }else if (itemId == R.id.timer) {
            if (PaxisApplication.dataModel.getClasses().size() > 0) {
                fragment = TimerFragment.newInstance();
            } else {
                Toast.makeText(this, R.string.mainActivity_AddAClass, Toast.LENGTH_LONG).show();
            }
        }else if (itemId == R.id.notifications) {
            fragment = NotificationsFragment.newInstance();
        }else if (itemId == R.id.notes) {
            fragment = ConversationsFragment.newInstance();
        }else if (itemId == R.id.teachers) {
            fragment = TeachersFragment.newInstance();
        }else if (itemId == R.id.implementationSurvey) {
            // The survey and visits screens need a network connection when they are opened.
            if (ConnectivityUtils.isConnected(this)) {
                fragment = SurveyFragment.newInstance();
            } else {
                Toast.makeText(this, R.string.service_noConnection, Toast.LENGTH_LONG).show();
            }
        }else if (itemId == R.id.visits) {
            if (ConnectivityUtils.isConnected(this)) {
                fragment = PartnersVisitsFragment.newInstance();
            } else {
                Toast.makeText(this, R.string.service_noConnection, Toast.LENGTH_LONG).show();
            }
        }else if (itemId == R.id.pax_visions) {
            if (PaxisApplication.dataModel.getClasses().size() > 0) {
                fragment = VisionsFragment.newInstance();
            } else {
                Toast.makeText(this, R.string.mainActivity_AddAClass, Toast.LENGTH_LONG).show();
            }
        }

        // Every screen that opens replaces the content frame and is added to the back stack, so a
        // back press returns to the previous screen.
        if (null != fragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frame, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    /**
     * The mode is set after the fragment is requested. TeacherChoice locks the drawer and hides
     * the drawer indicator until another mode is set.
     */
    private void showTeacherChoice() {
        showFragmentForMenu(R.id.teachers);
        this.setDrawerMode(DrawerMode.TeacherChoice);
        navigationView.getMenu().findItem(R.id.teachers).setChecked(true);
    }

    /**
     * Sets the drawer item checked to match fragment getFragments().get(getBackStackEntryCount() - 2) by its type. Only the six
     * listed fragment types are mapped; any other type leaves the checked item as it is. The getBackStackEntryCount()
     * > 1 test keeps the index at 0 or above. The size >= getBackStackEntryCount() - 1 test keeps it below size().
     * After that it calls popBackStack() and forces sensor portrait.
     */
    private void restoreMenuForBackStack() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 1) {
            if (fragmentManager.getFragments().size() >= fragmentManager.getBackStackEntryCount() - 1) {
                // With 3 back-stack entries and at least 2 fragments, this reads get(1), the
                // screen that the pop is about to reveal.
                Fragment fragment = fragmentManager.getFragments().get(fragmentManager.getBackStackEntryCount() - 2);
                if (fragment instanceof ClassesFragment) {
                    navigationView.getMenu().findItem(R.id.classes).setChecked(true);
                } else if (fragment instanceof GameFragment) {
                    navigationView.getMenu().findItem(R.id.game).setChecked(true);
                } else if (fragment instanceof SpleemCounterFragment) {
                    navigationView.getMenu().findItem(R.id.spleemCounter).setChecked(true);
                } else if (fragment instanceof TimerFragment) {
                    navigationView.getMenu().findItem(R.id.timer).setChecked(true);
                } else if (fragment instanceof GrannyFragment) {
                    navigationView.getMenu().findItem(R.id.prizes).setChecked(true);
                } else if (fragment instanceof ReportsFragment) {
                    navigationView.getMenu().findItem(R.id.reports).setChecked(true);
                }
                getSupportFragmentManager().popBackStack();
                // Matches the orientation that onNavigationItemSelected requests.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }
    }

    /**
     * 300000 ms is five minutes. A time saved under five minutes ago reconnects silently; one
     * under thirty minutes ago (six times five) asks first; anything older, including 0, does
     * nothing. For example, a time saved ten minutes ago fails the first test (600000 is not below
     * 300000), passes the second (600000 is below 1800000) and shows the dialog.
     */
    private void checkSocketConnection() {
        long maximumBackgroundDistance = 300000;
        long milliseconds = new Date().getTime();
        long lastBackgroundMs = Prefs.getLong(this, "LAST_SOCKET_BACKGROUND", 0);
        if (lastBackgroundMs > milliseconds - maximumBackgroundDistance) {
            SocketClient.getInstance().connect(
                    PaxisApplication.dataModel.getTeacher().geteMail(),
                    PaxisApplication.dataModel.getTeacher().getPassword());
        } else if (lastBackgroundMs > milliseconds - maximumBackgroundDistance * 6) {
            androidx.appcompat.app.AlertDialog.Builder alertBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
            alertBuilder.setMessage(R.string.socket_ReconnectConfirmMessage)
                    .setPositiveButton(R.string.dialog_OK, (dialog, which) -> {
                        reconnectSocket(dialog, which);
                    })
                    .setNegativeButton(R.string.dialog_Cancel, null);
            alertBuilder.create().show();
        }
    }

    private void setupDrawer() {
        drawerLayout = findViewById(R.id.drawer_layout);

        // Closing the drawer hides the soft keyboard. Both open and close invalidate the options
        // menu so it is rebuilt for the new drawer state.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu();
                TimeFormatter.hideKeyboard(MainActivity.this);
            }

            @Override
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
                invalidateOptionsMenu();
            }
        };

        drawerLayout.setDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // navigationView must be assigned before updateMenuVisibility, which reads its menu.
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        updateMenuVisibility();
    }

    /**
     * Hides the label first and shows it only when the impersonated teacher has a non-empty name.
     * The return value tells onCreate and onRegistrationComplete whether to ask for a teacher
     * choice (false) or open the default screen (true).
     */
    private boolean updateImpersonatingName() {
        impersonatingView.setVisibility(View.GONE);
        boolean impersonating = false;
        if (PaxisApplication.partnerModel.getTeacherImpersonating().getName().length() > 0) {
            impersonatingView.setText(String.format(getString(R.string.teachers_appDrawer),
                    PaxisApplication.partnerModel.getTeacherImpersonating().getName()));
            impersonating = true;
        }
        impersonatingView.setVisibility(impersonating ? View.VISIBLE : View.GONE);
        return impersonating;
    }

    private void refreshUnreadCount() {
        Context context = getApplicationContext();
        int unreadCount = Prefs.getInt(context, "UNREAD_COUNT", 0);
        // The menu update goes through runOnUiThread so that this method can run from an EventBus
        // callback. The launcher badge is set directly.
        runOnUiThread(() -> this.updateNotesBadge(unreadCount));
        BadgeHelper.setBadgeCount(context, unreadCount);
    }

    /**
     * Called after every back press and on registration changes. It returns the flag so that
     * onCreate can choose the first screen.
     */
    private boolean updateRegistrationState() {
        boolean regged = Prefs.getInt(getApplication(), "TEACHER_REGISTERED", 0) != 0;
        logoutView.setVisibility(regged ? View.VISIBLE : View.GONE);
        // Unlocked only when both registered and in None mode. Either an unregistered user or any
        // other mode keeps the drawer locked closed.
        drawerLayout.setDrawerLockMode(regged && this.currentMode == DrawerMode.None ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        updateImpersonatingName();
        return regged;
    }

    private void startGuide() {
        startActivity(new Intent(MainActivity.this, GuideActivity.class));
    }

    /**
     * Toggles the drawer indicator and the home/up button together, so TeacherChoice mode shows
     * neither.
     */
    private void setActionBarEnabled(boolean enabled) {
        drawerToggle.setDrawerIndicatorEnabled(enabled);
        getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
        getSupportActionBar().setHomeButtonEnabled(enabled);
    }

    /**
     * The teachers item is always shown. For an observer partner, reports, survey reports,
     * notifications, notes and the implementation-survey view are hidden.
     */
    private void updateMenuVisibility() {
        Menu menu = navigationView.getMenu();
        menu.findItem(R.id.teachers).setVisible(true);
        boolean observer = PaxisApplication.partnerModel.getPartner().isObserver();
        menu.findItem(R.id.reports).setVisible(!observer);
        menu.findItem(R.id.surveyReports).setVisible(!observer);
        menu.findItem(R.id.notifications).setVisible(!observer);
        menu.findItem(R.id.notes).setVisible(!observer);
        findViewById(R.id.implementationSurvey).setVisibility(observer ? View.GONE : View.VISIBLE);
    }

    /**
     * Visibility is set right away and again when the alpha animation ends, so the bar is visible
     * during a fade-in and gone after a fade-out.
     */
    private void showProgress(final boolean show) {
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        progressBar.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Static so that other screens can open support with their own Context. A registered user is
     * identified by the partner's name and e-mail; otherwise the identity is anonymous.
     */
    public static void openSupport(Context context) {
        boolean registered = Prefs.getInt(context, "TEACHER_REGISTERED", 0) != 0;
        if (registered) {
            Identity identity = new AnonymousIdentity.Builder()
                    .withNameIdentifier(PaxisApplication.partnerModel.getPartner().getActualName())
                    .withEmailIdentifier(PaxisApplication.partnerModel.getPartner().geteMail())
                    .build();
            Zendesk.INSTANCE.setIdentity(identity);
        }else {
            Identity identity = new AnonymousIdentity.Builder().build();
            Zendesk.INSTANCE.setIdentity(identity);
        }

        // Tags built from the device's Build fields are attached to every support request opened
        // here.
        List<String> tags = Arrays.asList(
                "Android",
                "APPLICATION_ID_com.synerio.gbg.partners",
                "BRAND_" + Build.BRAND,
                "DEVICE_" + Build.DEVICE,
                "MANUFACTURER_" + Build.MANUFACTURER,
                "MODEL_" + Build.MODEL,
                "RELEASE_" + Build.VERSION.RELEASE,
                "SDK_INT_" + Build.VERSION.SDK_INT,
                "VERSION_CODE_125",
                "VERSION_NAME_7.3"
        );
        RequestActivity.builder()
                .withTags(tags)
                .show(context);
    }

    /**
     * Re-enables the switch that onClick disabled while the connection was pending.
     */
    private void onSocketConnected() {
        socketSwitch.setEnabled(true);
        socketSwitch.setChecked(true);
        socketIcon.setEnabled(true);
    }

    /**
     * The icon shows socket_on only when at least one other client is counted; a count of 0 shows
     * socket_off.
     */
    private void onSocketClientCount(Integer clientCount) {
        Log.d(TAG, "socketCountClients: " + clientCount);
        socketIcon.setImageResource(clientCount > 0 ? R.drawable.socket_on : R.drawable.socket_off);
    }

    /**
     * Also runs directly from disconnectSocket, so the switch ends up unchecked and enabled either
     * way.
     */
    private void onSocketDisconnected() {
        socketSwitch.setEnabled(true);
        socketSwitch.setChecked(false);
        socketIcon.setEnabled(false);
    }

    /**
     * The message is formatted with the partner name first and the e-mail second. Cancel is the
     * neutral button and has no listener.
     */
    private void confirmLogout() {
        String eMail = PaxisApplication.partnerModel.getPartner().geteMail();
        String name = PaxisApplication.partnerModel.getPartner().getName();

        androidx.appcompat.app.AlertDialog.Builder alertBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        alertBuilder.setMessage(String.format(getString(R.string.logoutMessage), name, eMail))
                .setPositiveButton(R.string.dialog_OK, (dialog, which) -> {
                    logout(dialog, which);
                })
                .setNeutralButton(R.string.dialog_Cancel, null);
        alertBuilder.create().show();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // Portrait is requested before the screen changes, whichever item was picked.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        showFragmentForMenu(menuItem.getItemId());
        // The drawer closes even when showFragmentForMenu only showed a toast. Returning true
        // marks the tapped item as selected.
        drawerLayout.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    public void setDrawerMode(DrawerMode mode) {
        // Any mode other than None locks the drawer closed. Only TeacherChoice also disables the
        // action-bar indicator.
        drawerLayout.setDrawerLockMode(mode == DrawerMode.None ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        setActionBarEnabled(mode != DrawerMode.TeacherChoice);
        // Stored last. updateRegistrationState and onOptionsItemSelected read it later.
        this.currentMode = mode;
    }

    @Override
    public void onAddPrize() {
        Log.d(TAG, "onAddPrize");
        // Like the other listener callbacks below, it replaces the content frame and adds the
        // screen to the back stack.
        SubmitPrizeFragment fragment = SubmitPrizeFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onRegistrationComplete() {
        // Mode is reset to None before updateRegistrationState, so a newly registered user gets an
        // unlocked drawer. The impersonation name then decides between teacher choice and the
        // default screen.
        updateMenuVisibility();
        this.setDrawerMode(DrawerMode.None);
        updateRegistrationState();
        if (!updateImpersonatingName()) {
            showTeacherChoice();
        } else {
            selectDefaultItem();
        }
    }

    @Override
    public void onCustomize() {
        Log.d(TAG, "onPrizes");
        PrizesFragment fragment = PrizesFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onSongSelected(@NonNull SongModel song) {
        Log.d(TAG, "onOpenSong: " + song);
        // The song is passed to the fragment as its id, filename, title and lyrics, not as the
        // model object.
        SongFragment fragment = SongFragment.newInstance(song.getId(), song.getFilename(), song.getTitle(), song.getLyrics());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onOpenConversationInfo(int conversationId) {
        Log.d(TAG, "onConversationInfo " + conversationId);
        ConversationInfoFragment fragment = ConversationInfoFragment.newInstance(conversationId);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onOpenConversation(int conversationId) {
        Log.d(TAG, "onOpenConversation " + conversationId);
        ConversationFragment fragment = ConversationFragment.newInstance(conversationId);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onNewConversation(String subject) {
        Log.d(TAG, "onNewConversation: " + subject);
        NewConversationRecipientsFragment fragment = NewConversationRecipientsFragment.newInstance(subject);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onClassSelected(String classGuid) {
        Log.d(TAG, "onOpenClass " + classGuid);
        ClassEditFragment fragment = ClassEditFragment.newInstance(classGuid);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * A NavigationGuard fragment that refuses back ends handling here, before
     * updateRegistrationState. The guard check reads the last entry of getFragments(), so getFragments() must not be
     * empty.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.getFragments().get(fragmentManager.getFragments().size() - 1);
        if (fragment instanceof NavigationGuard) {
            NavigationGuard guard = (NavigationGuard)fragment;
            if (!guard.canNavigateAway()) {
                return;
            }
        }
        // When getBackStackEntryCount() is positive and getFragments() holds at least that many entries, handling goes to
        // restoreMenuForBackStack instead of super. With getBackStackEntryCount() equal to 1, that method does
        // nothing, so this press changes nothing.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            if (fragmentManager.getFragments().size() >= fragmentManager.getBackStackEntryCount()) {
                restoreMenuForBackStack();
            }else {
                super.onBackPressed();
            }
        }else {
            super.onBackPressed();
        }
        // Runs after every press the guard allows, so the logout entry and drawer lock follow the
        // registration flag.
        updateRegistrationState();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Logs the resource entry name, which requires every clicked view to have an id.
        Log.d(TAG, "onClick " + getResources().getResourceEntryName(view.getId()));
        switch (id) {
            case R.id.visits:
            case R.id.ivVisits:
                // Cases that break, such as this one and the survey case, fall through to close
                // the drawer and clear the checked item. Cases that return leave the drawer as it
                // is.
                showFragmentForMenu(R.id.visits);
                break;
            case R.id.swSocket:
                // The switch is already toggled when the click arrives. Turning it on connects and
                // disables it until SOCKET_CONNECTED or SOCKET_DISCONNECTED re-enables it.
                if (socketSwitch.isChecked()) {
                    SocketClient.getInstance().connect(
                            PaxisApplication.dataModel.getTeacher().geteMail(),
                            PaxisApplication.dataModel.getTeacher().getPassword());
                    socketSwitch.setEnabled(false);
                }else {
                    // Turning the switch off saves 0, so the next start does not reconnect.
                    disconnectSocket(false);
                    socketIcon.setEnabled(false);
                }
                return;
            case R.id.ivVisitsAdd:
                PartnersVisitDialog dialog = PartnersVisitDialog.newInstance();
                dialog.show(getSupportFragmentManager(), "PartnersVisitsDialogFragment");
                drawerLayout.closeDrawer(Gravity.START);
                // The progress bar stays visible until REFRESH_PARTNERS_VISITS or CLEAR_PROGRESS
                // hides it.
                showProgress(true);
                return;
            case R.id.implementationSurvey:
                showFragmentForMenu(R.id.implementationSurvey);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            case R.id.ivSupport:
            case R.id.support:
                openSupport(this);
                return;
            case R.id.ivHelp:
            case R.id.help:
                startGuide();
                return;
            case R.id.ivLogOut:
            case R.id.logout:
                // Pending transactions are saved before the confirmation dialog, so they are
                // stored even if the user then logs out.
                SyncManager.getInstance().saveTransactions(null);
                confirmLogout();
                return;
            default:
                return;
        }
        drawerLayout.closeDrawer(Gravity.START);
        // The drawer items have no match for these screens, so the placeholder item is checked
        // instead.
        navigationView.setCheckedItem(R.id.menu_none);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The drawer toggle must receive configuration changes to keep its indicator in step.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Crash collection is turned on before anything else in startup.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        if (savedInstanceState == null) {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The theme is applied before super.onCreate and setContentView so that the inflated views
        // use it.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        Analytics.getInstance().logSimpleEvent("ApplicationEvents", "Start");

        // The guide opens when GUIDE_SHOW is true or was never saved.
        if (Prefs.getBoolean(this, "GUIDE_SHOW", true)) {
            startGuide();
        }

        // A push that arrived before launch is shown once the activity is created.
        if (PaxisApplication.pushModel != null) {
            showPushDialog(this, PaxisApplication.pushModel);
        }

        progressBar = findViewById(R.id.progress);

        logoutView = findViewById(R.id.logout);
        logoutView.setOnClickListener(this);
        findViewById(R.id.ivLogOut).setOnClickListener(this);
        findViewById(R.id.help).setOnClickListener(this);
        findViewById(R.id.ivHelp).setOnClickListener(this);
        findViewById(R.id.support).setOnClickListener(this);
        impersonatingView = findViewById(R.id.impersonating);

        implementationSurveyView = findViewById(R.id.implementationSurvey);
        implementationSurveyView.setOnClickListener(this);

        View ivVisits = findViewById(R.id.ivVisits);
        View visits = findViewById(R.id.visits);
        View ivVisitsAdd = findViewById(R.id.ivVisitsAdd);

        ivVisits.setOnClickListener(this);
        visits.setOnClickListener(this);
        ivVisitsAdd.setOnClickListener(this);

        // All three visit views are made visible regardless of role, unlike the views handled in
        // updateMenuVisibility.
        ivVisits.setVisibility(View.VISIBLE);
        visits.setVisibility(View.VISIBLE);
        ivVisitsAdd.setVisibility(View.VISIBLE);

        // Must come before updateRegistrationState, which uses drawerLayout and logoutView.
        setupDrawer();

        // On a fresh start, the first screen is chosen here. On recreation, the fragment manager
        // restores the screens, so only the drawer state is refreshed.
        if (savedInstanceState == null) {
            if (updateRegistrationState()) {


                if (!updateImpersonatingName()) {
                    showTeacherChoice();
                } else {
                    selectDefaultItem();
                }

            } else {
                resetToHome();
            }
        } else {
            updateRegistrationState();
        }
        // Shows the stored unread count before any new count is fetched on resume.
        refreshUnreadCount();

        socketSwitch = findViewById(R.id.swSocket);
        socketSwitch.setOnClickListener(this);
        socketIcon = findViewById(R.id.ivSocket);
        // Stays disabled until onSocketConnected enables it.
        socketIcon.setEnabled(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toggle handles the home tap. In a locked mode, a toast explains why the drawer stays
        // shut. Survey mode asks before leaving, and None or Anonim needs nothing more.
        if (drawerToggle.onOptionsItemSelected(item)) {
            int id;
            switch (currentMode) {
                case ClassEdit:
                    id = R.string.mainActivity_DrawerLocked_ClassEdit;
                    break;
                case Game:
                    id = R.string.mainActivity_DrawerLocked_Game;
                    break;
                case Spleem:
                    id = R.string.mainActivity_DrawerLocked_Spleem;
                    break;
                case Timer:
                    id = R.string.mainActivity_DrawerLocked_Timer;
                    break;
                case TeacherChoice:
                    id = R.string.mainActivity_DrawerLocked_TeacherChoice;
                    break;
                case Survey:
                    confirmLeaveSurvey();
                    return true;
                default:
                    return true;
            }
            Toast.makeText(getApplication(), id, Toast.LENGTH_LONG).show();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending sync transactions are saved each time the activity leaves the foreground.
        SyncManager.getInstance().saveTransactions(null);
        Analytics.getInstance().logSimpleEvent("ApplicationEvents", "Suspend");
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Aligns the toggle indicator with the drawer state after onCreate and any restore.
        drawerToggle.syncState();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Reloads app data, the login and the unread count on every resume, then repeats the terms check. The
     * crash keys use the current partner and impersonated teacher.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning to the app refreshes app data, prizes and teachers.
        SyncManager.getInstance().loadAppData(null);
        SyncManager.getInstance().loadPrizesAndTeachers();

        loginWithStoredCredentials();
        fetchUnreadCount();
        Analytics.getInstance().logSimpleEvent("ApplicationEvents", "Resume");

        // The login above is asynchronous, so this check reads the stored acceptance flag rather
        // than the login reply.
        showTouDialog();

        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCustomKey("teacher", PaxisApplication.partnerModel.getTeacherImpersonating().geteMail());
        crashlytics.setCustomKey("partner", PaxisApplication.partnerModel.getPartner().geteMail());
    }

    @Override
    public void onStart() {
        super.onStart();

        // The subscriptions are added on each start. Socket state and unread count updates arrive
        // through these signals.
        subscriptions.add(EventBus.getInstance().subscribeSignal("GET_UNREAD_COUNT", this::fetchUnreadCount));
        subscriptions.add(EventBus.getInstance().subscribeSignal("UPDATE_UNREAD_COUNT", this::refreshUnreadCount));
        subscriptions.add(EventBus.getInstance().subscribeSignal("SOCKET_CONNECTED", this::onSocketConnected));
        subscriptions.add(EventBus.getInstance().subscribeSignal("SOCKET_DISCONNECTED", this::onSocketDisconnected));
        subscriptions.add(EventBus.getInstance().subscribeSignal("SOCKET_DISCONNECT", this::onSocketDisconnectRequest));
        subscriptions.add(EventBus.getInstance().subscribeIntegerEvent("SOCKET_COUNT_CLIENTS", this::onSocketClientCount));
        subscriptions.add(EventBus.getInstance().subscribeStringEvent("REFRESH_PARTNERS_VISITS", this::showPartnersVisitResult));
        subscriptions.add(EventBus.getInstance().subscribeStringEvent("CLEAR_PROGRESS", this::showClearProgressMessage));

        // Runs after the subscriptions, so a silent reconnect's SOCKET_CONNECTED signal reaches
        // onSocketConnected.
        checkSocketConnection();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Disconnects on every stop and saves the time if the socket was connected, so a return
        // within five minutes reconnects without asking.
        disconnectSocket(true);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Kept in the title field as well as shown in the action bar.
        this.title = title;
        getSupportActionBar().setTitle(this.title);
    }

    /**
     * Only None lets the drawer open. TeacherChoice also hides the drawer indicator. Game, Spleem,
     * Timer, ClassEdit and TeacherChoice each have a locked-drawer toast, and Survey asks before
     * leaving.
     */
    public enum DrawerMode {
        None,
        Anonim,
        Game,
        Spleem,
        Timer,
        ClassEdit,
        Survey,
        TeacherChoice
    }
}
