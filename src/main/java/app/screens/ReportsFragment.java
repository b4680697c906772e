/*
 * Hosts five report pages in a swipeable pager with tabs, and lets the user share or print the
 * report shown on the current page. A share or print menu action records the chosen action, shows
 * a progress bar and asks ApiRequests for that page's report, passing this fragment as the
 * ReportCallback. The success callback saves the response body to report.pdf in the cache
 * directory, then either hands that file to a share chooser or streams it to the print framework.
 * Public static date and model fields are shared across instances: the models supply the request
 * parameters, the dates are cleared on every resume, and a static flag makes the next page
 * selection rebuild all pages.
 */
package app.screens;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.Analytics;

import com.google.android.material.tabs.TabLayout;
import com.synerio.android.gbg.Activities.AddGameActivity;
import com.synerio.android.gbg.Models.ClassModel;
import com.synerio.android.gbg.Models.Reports.GameDataModel;
import com.synerio.android.gbg.Models.Reports.ScoreBoardModel;
import com.synerio.android.gbg.Models.Reports.SpleemCountModel;
import com.synerio.android.gbg.Models.Reports.ThermometerModel;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.android.gbg.Requests.ApiRequests;
import com.synerio.android.gbg.Requests.ReportCallback;
import com.synerio.gbg.partners.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import okhttp3.ResponseBody;

import common.Prefs;
import common.TimeFormatter;

import app.reports.GameDataFragment;
import app.reports.ScoreBoardFragment;
import app.reports.SpleemCountFragment;
import app.reports.ThermometerFragment;

public class ReportsFragment extends Fragment implements ReportCallback {
    private static final String logTag = ReportsFragment.class.getSimpleName();

    /**
     * Public static, so every instance of this screen sees the same values; onResume resets all
     * four to null.
     */
    public static Date scoreBoardToDate = null;
    public static Date scoreBoardFromDate = null;
    public static Date weeklyReportsToDate = null;
    public static Date weeklyReportsFromDate = null;

    /**
     * runReportAction reads these as request parameters, choosing one by pager position; this
     * class never assigns them.
     */
    public static ScoreBoardModel scoreBoardModel = null;
    public static ThermometerModel thermometerModel = null;
    public static GameDataModel gameDataModel = null;
    public static SpleemCountModel spleemCountGeneral = null;
    public static SpleemCountModel spleemCountTarget = null;

    /**
     * Consumed in onPageSelected: when true, the next page selection rebuilds all pages and then
     * clears it.
     */
    public static boolean mustNotifyDataSetChanged = false;

    /**
     * Stored in currentAction before a request so that onRawResponse knows whether to share or
     * print the downloaded file.
     */
    private enum ReportAction {
        Share,
        Print,
    }

    /**
     * Returns classModel unchanged when it is non-null. Otherwise it falls back to the first class
     * in the data model and saves that class's GUID under CLASS_LAST_PLAYING_GAME. With no classes
     * at all, it returns null and writes nothing.
     */
    public static ClassModel ensureClassModel(Context context, ClassModel classModel)
    {
        if (classModel == null) {
            if (PaxisApplication.dataModel.getClasses().size() > 0) {
                String classUID = PaxisApplication.dataModel.getClass(0).getGUID();
                classModel = PaxisApplication.dataModel.getClass(classUID);
                Prefs.putString(context, "CLASS_LAST_PLAYING_GAME", classModel.getGUID());
            }
        }
        return classModel;
    }

    ViewPager pager;
    private ReportsPagerAdapter pagerAdapter;

    private ProgressBar progressBar;
    private ReportAction currentAction;

    private TabLayout tabLayout;

    /**
     * Empty arguments bundle; the fragment takes no parameters.
     */
    public static ReportsFragment newInstance() {
        ReportsFragment fragment = new ReportsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Works only after onRawResponse has written report.pdf to the cache, because onWrite reads
     * that file.
     */
    private void printReport() {
        PrintDocumentAdapter adapter = new PrintDocumentAdapter() {
            @Override
            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                                 CancellationSignal cancellationSignal, LayoutResultCallback callback,
                                 Bundle metadata) {

                // Ends the layout early when the print framework has cancelled it.
                if (cancellationSignal.isCanceled()) {
                    callback.onLayoutCancelled();
                    return;
                }

                // Sets no page count, so the framework treats the page count as unknown.
                PrintDocumentInfo info = new PrintDocumentInfo.Builder("report.pdf")
                        .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                        .build();

                // Passing true marks the layout as changed, so the framework goes on to call
                // onWrite.
                callback.onLayoutFinished(info, true);
            }

            @Override
            public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                                CancellationSignal cancellationSignal, WriteResultCallback callback) {

                InputStream in = null;
                OutputStream out = null;

                try {
                    in = new FileInputStream(new File(getActivity().getCacheDir(), "report.pdf"));
                    out = new FileOutputStream(destination.getFileDescriptor());

                    byte[] buf = new byte[1024];
                    int bytesRead;

                    // Copies in 1024-byte chunks until read returns -1 at end of file.
                    while ((bytesRead = in.read(buf)) > 0)
                        out.write(buf, 0, bytesRead);

                    // Reports all pages as written whatever range was requested, since the whole
                    // PDF is copied.
                    callback.onWriteFinished(new PageRange[] {PageRange.ALL_PAGES});
                } catch (Exception e) {
                    // Copy errors fail the print job; the streams are closed below
                    callback.onWriteFailed(e.getMessage());
                } finally {
                    // Runs on success and on failure, so both streams are closed either way.
                    try {
                        if (in != null)
                            in.close();
                        if (out != null)
                            out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // Landscape media matches the landscape orientation this screen locks in
        // onActivityCreated.
        PrintAttributes attributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.UNKNOWN_LANDSCAPE)
                .build();

        PrintManager printManager = (PrintManager) getActivity().getSystemService(Context.PRINT_SERVICE);
        // The job name is the app name followed by " Report".
        printManager.print(getActivity().getString(R.string.app_name) + " Report", adapter, attributes);
    }

    /**
     * Shares the cached report.pdf through a content URI, so it only makes sense after
     * onRawResponse has saved the file.
     */
    private void shareReport() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        //Set subject for mail client
        String defaultSubject = getString(R.string.reports_shareMail_Subject);

        sendIntent.putExtra(Intent.EXTRA_SUBJECT, defaultSubject);

        File cacheDir = new File(getActivity().getCacheDir(), "");
        File file = new File(cacheDir, "report.pdf");

        // The authority must match a FileProvider declared in the manifest that exposes the cache
        // directory, otherwise getUriForFile throws IllegalArgumentException.
        Uri contentUri = FileProvider.getUriForFile(getActivity(), "com.synerio.gbg.partners", file);
        sendIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        // Lets whichever app the user picks in the chooser read the content URI.
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Also grants read access to this one package by name, on top of the per-intent flag.
        getActivity().grantUriPermission("com.android.email", contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivity(Intent.createChooser(sendIntent, "Share Report"));
    }

    /**
     * Shows a help overlay together with four callout views. Tapping the overlay hides all five
     * again.
     */
    private void showHelp() {
        Analytics.getInstance().logSimpleEvent("Help", "Reports");

        View mainView = getView();

        final View helpLayer = mainView.findViewById(R.id.helpLayer);
        View helpMenu = mainView.findViewById(R.id.help_menu);
        View helpMenuText = mainView.findViewById((R.id.help_menu_text));
        View selectReport = mainView.findViewById(R.id.help_selectReport);
        View selectReportText = mainView.findViewById(R.id.help_selectReport_text);

        helpLayer.setVisibility(View.VISIBLE);
        helpMenu.setVisibility(View.VISIBLE);
        helpMenuText.setVisibility(View.VISIBLE);
        selectReport.setVisibility(View.VISIBLE);
        selectReportText.setVisibility(View.VISIBLE);

        // Each call to showHelp sets this listener again, replacing the earlier one.
        helpLayer.setOnClickListener((helpView) -> {
            hideViews(helpLayer, helpMenu, helpMenuText, selectReport, selectReportText, helpView);
        });
    }

    private static void hideViews(View helpLayer, View helpMenu, View helpMenuText, View selectReport, View selectReportText, View helpView) {
        helpLayer.setVisibility(View.GONE);
        helpMenu.setVisibility(View.GONE);
        helpMenuText.setVisibility(View.GONE);
        selectReport.setVisibility(View.GONE);
        selectReportText.setVisibility(View.GONE);
    }

    /**
     * Sets the visibility at once, then animates alpha to 1 or 0, and sets the visibility again
     * when the animation ends. Each call replaces the animator listener, so only the latest call's
     * end handler runs.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean showProgress) {
        // Fade the progress indicator in or out with the ViewPropertyAnimator APIs.
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);

        progressBar.animate().setDuration(shortAnimTime).alpha(
                showProgress ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progressBar.setVisibility((showProgress ? View.VISIBLE : View.GONE));
            }
        });
    }

    /**
     * Skipped when the fragment is no longer attached, because getActivity would then be null. Any
     * action other than Share leads to printing.
     */
    @Override
    public void onRawResponse(ResponseBody report) {
        if (isAdded() == false)
            return;
        TimeFormatter.saveResponseToFile(getActivity(), report, "report.pdf");
        showProgress(false);

        if (currentAction == ReportAction.Share)
            shareReport();
        else
            printReport();
    }

    /**
     * Shows the failure toast and hides the progress bar. currentAction is left as it was; the
     * next runReportAction overwrites it.
     */
    @Override
    public void onFailure() {
        if (isAdded() == false)
            return;

        Toast.makeText(getActivity(), R.string.service_failure, Toast.LENGTH_LONG).show();
        showProgress(false);
    }

    /**
     * Same handling as onFailure, with a no-connection message.
     */
    @Override
    public void onNoConnectivity() {
        if (isAdded() == false)
            return;

        Toast.makeText(getActivity(), R.string.service_noConnection, Toast.LENGTH_LONG).show();
        showProgress(false);
    }

    /**
     * Wires up the views inflated in onCreateView. It relies on getView being non-null at this
     * point in the lifecycle.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View contentView = getView();

        progressBar = contentView.findViewById(R.id.progress);

        // Uses the child fragment manager, so the page fragments are owned by this fragment rather
        // than by the activity.
        pagerAdapter = new ReportsPagerAdapter(getChildFragmentManager());

        pager = contentView.findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                Log.d(logTag, "onPageSelected: " + String.valueOf(position));
                // Each page selection logs a "Create" event named by the upper-cased page title.
                Analytics.getInstance().logNamedEvent("Report", "Create", pagerAdapter.getPageTitle(position).toString().toUpperCase());
                if (mustNotifyDataSetChanged) {
                    Log.d(logTag, "onPageSelected: mustNotifyDataSetChanged");
                    // Because getItemPosition returns POSITION_NONE, this call destroys and
                    // recreates every page fragment.
                    pager.getAdapter().notifyDataSetChanged();
                    mustNotifyDataSetChanged = false;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tabLayout = contentView.findViewById(R.id.tabs);
        // Tab labels come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(pager);

        // This changes the orientation of the whole activity, and nothing in this class restores
        // it.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

    }

    /**
     * The result arrives later through onRawResponse, onFailure or onNoConnectivity. For example,
     * on page 3 it requests the general spleem count report using spleemCountGeneral.
     */
    private void runReportAction(ReportAction action) {
        currentAction = action;
        showProgress(true);

        int currentPosition = pager.getCurrentItem();

        // Cases 0 to 4 follow the page order in ReportsPagerAdapter.getItem; getCount keeps the
        // position inside that range.
        switch(currentPosition)
        {
            case 0:
                ApiRequests.getScoreBoardReport(getActivity(), scoreBoardModel, this);
                break;

            case 1:

                ApiRequests.getThermometerReport(getActivity(), thermometerModel, this);
                break;

            case 2:
                ApiRequests.getGameReport(getActivity(), gameDataModel, this);
                break;

            case 3:
                ApiRequests.getSpleemCountReport(getActivity(), spleemCountGeneral, SpleemCountFragment.SpleemType.General, this);
                break;

            case 4:
                ApiRequests.getSpleemCountReport(getActivity(), spleemCountTarget, SpleemCountFragment.SpleemType.Target, this);
                break;
        }

        // Logged as soon as the request is sent, whether or not it later succeeds.
        Analytics.getInstance().logNamedEvent("Report", (action == ReportAction.Share ? "Share" : "Print"), pagerAdapter.getPageTitle(currentPosition).toString().toUpperCase());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 37 is the request code used when opening AddGameActivity in onOptionsItemSelected. On
        // success all pages are rebuilt so they pick up the new game.
        if (requestCode == 37 && resultCode == Activity.RESULT_OK) {
            pager.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Enables the options menu and makes sure a default class is chosen. The model returned by
     * ensureClassModel is kept only in a local variable, so the lasting effect is the preference
     * write.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // If no "last playing class" pref has yet been set then choose the very first on the list
        // as the default
        String classUID = Prefs.getString(getActivity(), "CLASS_LAST_PLAYING_GAME", "");
        // With no saved preference the lookup uses an empty GUID; ensureClassModel then falls back
        // when the result is null.
        ClassModel classModel = PaxisApplication.dataModel.getClass(classUID);

        classModel = ensureClassModel(getActivity(), classModel);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Menu items from the three resources appear in this inflation order.
        inflater.inflate(R.menu.report_add_game, menu);
        inflater.inflate(R.menu.report_print_share, menu);
        inflater.inflate(R.menu.menu_help, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reports, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_add_game) {
            Intent intent = new Intent(getActivity(), AddGameActivity.class);
            // The extra key ends with a space, so the receiving activity has to read it with
            // exactly this string.
            intent.putExtra("CLASS_GUID ", Prefs.getString(getActivity(), "CLASS_LAST_PLAYING_GAME", ""));
            // The request code 37 must match the check in onActivityResult.
            startActivityForResult(intent, 37);
            return true;

        } else if (id == R.id.action_share) {
            runReportAction(ReportAction.Share);
            return true;

        } else if (id == R.id.action_print) {
            runReportAction(ReportAction.Print);
            return true;

        } else if (id == R.id.action_help) {
            showHelp();
            return true;

        } else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the shared date ranges every time the screen resumes, including a return from
        // AddGameActivity.
        scoreBoardToDate = null;
        scoreBoardFromDate = null;
        weeklyReportsToDate = null;
        weeklyReportsFromDate = null;

        Analytics.getInstance().logScreenView(getActivity(), "Reports");
    }

    /**
     * Supplies five pages whose order must agree with runReportAction and getPageTitle.
     */
    private class ReportsPagerAdapter extends FragmentStatePagerAdapter {
        public ReportsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged recreate every page, so each page
            // is rebuilt from the current static state instead of being reused.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0: {
                    return ScoreBoardFragment.newInstance();
                }

                case 1: {
                    return ThermometerFragment.newInstance();
                }

                case 2: {
                    return GameDataFragment.newInstance();
                }

                case 3: {
                    return SpleemCountFragment.newInstance(SpleemCountFragment.SpleemType.General);
                }

                case 4: {
                    return SpleemCountFragment.newInstance(SpleemCountFragment.SpleemType.Target);
                }
            }
            // Reached only for positions outside 0 to 4, which getCount rules out.
            return null;
        }

        @Override
        public int getCount() {
            // Changing this count also means changing getItem, getPageTitle and the switch in
            // runReportAction.
            return 5;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.reports_scoreboard);
                case 1:
                    return getString(R.string.reports_paxminutes);
                case 2:
                    return getString(R.string.reports_gamedata);
                case 3:
                    return getString(R.string.reports_spleemcounter);
                case 4:
                    return getString(R.string.reports_spleemcounter_target);
            }
            // Reached only for positions outside the five pages; onPageSelected and
            // runReportAction call toString on the result and would throw on null.
            return null;
        }

    }
}
