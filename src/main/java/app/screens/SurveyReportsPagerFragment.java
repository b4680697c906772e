/*
 * Two report tabs whose menu prints or shares a survey report PDF for the range in the static
 * startDate and endDate. A menu choice goes to requestReport, which records Share or Print, shows
 * the progress bar and asks ApiRequests for the report, with this fragment as the callback.
 * onRawResponse saves the body to report.pdf in the cache directory, hides the bar, then calls
 * shareReport or printReport, both of which read that file back. onFailure and onNoConnectivity
 * only show a message and hide the bar. The lookups in onActivityCreated must run before any menu
 * action, because requestReport and showProgress use those fields.
 */
package app.screens;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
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
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.Analytics;

import com.google.android.material.tabs.TabLayout;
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

import common.TimeFormatter;

/**
 * The fragment is its own ReportCallback, so request results come back to the same instance that
 * holds reportType and progressBar.
 */
public class SurveyReportsPagerFragment extends Fragment implements ReportCallback
{
    private static final String TAG = SurveyReportsPagerFragment.class.getSimpleName();

    /**
     * The two actions a finished report can lead to.
     */
    private enum ReportType
    {
        Share, Print
    }

    private ProgressBar progressBar;
    /**
     * Read in requestReport to find which tab is selected.
     */
    ViewPager viewPager;
    private ReportsPagerAdapter adapter;
    private TabLayout tabLayout;

    /**
     * Set just before each request and read when a response arrives. If a second request starts
     * before the first answers, both responses follow the latest choice.
     */
    private ReportType reportType;
    public static boolean datesChanged = false;

    /**
     * Static, so every instance shares them and they outlive any one fragment. requestReport calls
     * getTime() on both, so a null date there throws NullPointerException.
     */
    public static Date startDate;
    public static Date endDate;


    /**
     * The teacher's email and password are read from the shared data model for every request.
     */
    private void requestReport(ReportType reportType)
    {
        // The result callback receives only the report, so the chosen action is kept here to
        // decide between sharing and printing when it arrives.
        this.reportType = reportType;
        // Each callback below hides the bar again, unless the fragment is no longer added.
        showProgress(true);
        int position = viewPager.getCurrentItem();
        // Dates are sent as Unix seconds, so 1_700_000_000_000 ms becomes 1_700_000_000. Both
        // dates must be set before a request, because onResume clears them. The last argument is
        // true only when the first (condensed) tab is selected.
        ApiRequests.getSurveyReport(getActivity(), PaxisApplication.dataModel.getTeacher().geteMail(), PaxisApplication.dataModel.getTeacher().getPassword(), startDate.getTime() / 1000, endDate.getTime() / 1000, position == 0, this);
    }

    /**
     * Undoes showHelp by hiding the five overlay views. It is static and gets the views as
     * arguments from the click lambda.
     */
    private static void hideHelpViews(View helpLayer, View helpMenu, View helpMenuText, View helpSelectReport, View helpSelectReportText, View v)
    {
        helpLayer.setVisibility(View.GONE);
        helpMenu.setVisibility(View.GONE);
        helpMenuText.setVisibility(View.GONE);
        helpSelectReport.setVisibility(View.GONE);
        helpSelectReportText.setVisibility(View.GONE);
    }

    public SurveyReportsPagerFragment()
    {
        // Required empty public constructor
    }

    /**
     * The argument bundle is empty. The fragment carries no arguments and reads the shared static
     * dates instead.
     */
    public static SurveyReportsPagerFragment newInstance()
    {
        SurveyReportsPagerFragment fragment = new SurveyReportsPagerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void printReport()
    {
        // The adapter holds no copy of the PDF. It reads the cached file each time the print
        // framework asks for content.
        PrintDocumentAdapter pda = new PrintDocumentAdapter()
        {

            @Override
            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                                 CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle metadata)
            {
                if(cancellationSignal.isCanceled())
                    callback.onLayoutCancelled();
                else
                {
                    // No page count is set, so the print framework treats the count as unknown.
                    PrintDocumentInfo di = new PrintDocumentInfo.Builder("report.pdf").setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build();
                    // Passing true marks the content as changed, so the print framework goes on to
                    // call onWrite.
                    callback.onLayoutFinished(di, true);
                }
            }

            @Override
            public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback)
            {
                // Declared outside the try so that the finally block can close whichever streams
                // were opened.
                InputStream in = null;
                OutputStream out = null;

                try
                {
                    in = new FileInputStream(new File(getActivity().getCacheDir(), "report.pdf"));
                    out = new FileOutputStream(destination.getFileDescriptor());

                    byte[] buf = new byte[1024];
                    int len;

                    // The file is copied in 1024-byte chunks until read returns no more bytes.
                    while((len = in.read(buf)) > 0)
                        out.write(buf, 0, len);

                    // The whole PDF is copied regardless of the requested pages, so all pages are
                    // reported as written.
                    callback.onWriteFinished(new PageRange[]{ PageRange.ALL_PAGES });
                }
                catch (Exception e)
                {
                    // The message can be null for exceptions created without one.
                    callback.onWriteFailed(e.getMessage());
                }
                finally
                {
                    try
                    {
                        if(in != null)
                            in.close();
                        if(out != null)
                            out.close();
                    }
                    catch (IOException e)
                    {
                        // Close errors are only logged, because success or failure has already
                        // gone to the callback.
                        e.printStackTrace();
                    }
                }
            }
        };

        // Create a print job with name and adapter instance
        String name = getActivity().getString(R.string.app_name) + " Report";
        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        // Landscape matches the orientation this screen forces in onActivityCreated.
        builder.setMediaSize(PrintAttributes.MediaSize.UNKNOWN_LANDSCAPE);
        PrintAttributes attrs = builder.build();
        PrintManager printManager = (PrintManager)getActivity().getSystemService(Context.PRINT_SERVICE);
        // Opens the system print dialog. onLayout and onWrite run later, when the framework needs
        // the document.
        printManager.print(name, pda, attrs);
    }


    private void shareReport()
    {
        // Builds a send intent with the cached PDF attached through a content URI.
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.reports_shareMail_Subject));

        // An empty child name resolves to the cache directory itself, where onRawResponse saved
        // the file.
        File root = new File(getActivity().getCacheDir(), "");
        File file = new File(root, "report.pdf");

        // The authority string has to match the FileProvider the app declares, or getUriForFile
        // throws IllegalArgumentException.
        Uri pdf = FileProvider.getUriForFile(getActivity(), "com.synerio.gbg.partners", file);
        emailIntent.putExtra(Intent.EXTRA_STREAM, pdf);
        // This lets whichever app is picked in the chooser read the cached file through the
        // content URI.
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Read access to the same URI is also granted directly to this one package.
        getActivity().grantUriPermission("com.android.email", pdf, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The chooser lists every app that accepts the intent, and nothing is sent until the user
        // picks one.
        startActivity(Intent.createChooser(emailIntent, "Share Report"));
    }


    /**
     * Logs a help event, then shows the overlay that explains the menu and the report tabs.
     */
    private void showHelp()
    {
        Analytics.getInstance().logSimpleEvent("Help", "Reports");

        View rootView = getView();
        final View helpLayer = rootView.findViewById(R.id.helpLayer);
        final View helpMenu = rootView.findViewById(R.id.help_menu);
        final View helpMenuText = rootView.findViewById(R.id.help_menu_text);
        final View helpSelectReport = rootView.findViewById(R.id.help_selectReport);
        final View helpSelectReportText = rootView.findViewById(R.id.help_selectReport_text);

        helpLayer.setVisibility(View.VISIBLE);
        helpMenu.setVisibility(View.VISIBLE);
        helpMenuText.setVisibility(View.VISIBLE);
        helpSelectReport.setVisibility(View.VISIBLE);
        helpSelectReportText.setVisibility(View.VISIBLE);

        // Tapping the dimmed overlay hides all five help views again.
        helpLayer.setOnClickListener(v -> hideHelpViews(helpLayer, helpMenu, helpMenuText, helpSelectReport, helpSelectReportText, v));
    }

    private void showProgress(final boolean show)
    {
        // The fade length is the platform's short animation duration.
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        // Visibility is applied before the fade starts and again when it ends, so the bar finishes
        // in the requested state.
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);

        // Each call sets a new listener, replacing the one from the previous call, so the
        // visibility set when a fade ends is the one from the latest call.
        progressBar.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0)
                .setListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        progressBar
                                .setVisibility(show ? View.VISIBLE : View.GONE);
                    }
                });
    }

    @Override
    public void onRawResponse(ResponseBody report)
    {
        // Callbacks can arrive after the fragment is detached, when getActivity() would return
        // null, so they do nothing then.
        if(!isAdded())
            return;

        // The report is written to "report.pdf" in the cache directory. printReport and
        // shareReport both read that same name, so it must be saved before either runs.
        TimeFormatter.saveResponseToFile(getActivity(), report, "report.pdf");
        showProgress(false);

        // Any value other than Share prints.
        if(reportType == ReportType.Share)
            shareReport();
        else
            printReport();
    }

    /**
     * Shows a long toast for a failed request and hides the progress bar. No file is written, so
     * neither share nor print runs.
     */
    @Override
    public void onFailure()
    {
        if(!isAdded())
            return;

        Toast.makeText(getActivity(), R.string.service_failure, Toast.LENGTH_LONG).show();
        showProgress(false);
    }

    /**
     * Works like onFailure, but shows the no-connection message.
     */
    @Override
    public void onNoConnectivity()
    {
        if(!isAdded())
            return;

        Toast.makeText(getActivity(), R.string.service_noConnection, Toast.LENGTH_LONG).show();
        showProgress(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so the inflated layout is available through getView.
        View rootView = getView();
        progressBar = rootView.findViewById(R.id.progress);

        // The child fragment manager ties the report pages to this fragment rather than to the
        // activity.
        adapter = new ReportsPagerAdapter(getChildFragmentManager());
        viewPager = rootView.findViewById(R.id.pager);
        viewPager.setAdapter(adapter);
        tabLayout = rootView.findViewById(R.id.tabs);
        // The tabs take their labels from getPageTitle and stay in step with the pager's
        // selection.
        tabLayout.setupWithViewPager(viewPager);

        // The reports screen is locked to landscape in either direction, following the sensor.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without this call, the fragment's menu methods below are never invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        // Both menus go into the same menu: print and share first, then help.
        inflater.inflate(R.menu.report_print_share, menu);
        inflater.inflate(R.menu.menu_help, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_survey_reports, container, false);
    }

    /**
     * Returning true marks the item as handled. Unknown items fall through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_help:
                showHelp();
                return true;

            case R.id.action_share:
                requestReport(ReportType.Share);
                return true;

            case R.id.action_print:
                requestReport(ReportType.Print);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Both dates are cleared on every resume, so they must be chosen again before a report can
        // be requested.
        startDate = endDate = null;
    }

    /**
     * Each page is one of two SurveyReportsFragment list types. The page order here decides which
     * tab sends true as the last report argument.
     */
    private class ReportsPagerAdapter extends FragmentStatePagerAdapter
    {
        ReportsPagerAdapter(FragmentManager fragmentManager)
        {
            super(fragmentManager);
        }

        /**
         * Position 0 gives the condensed list and position 1 the complete dataset. Any other
         * position yields null.
         */
        @Override
        public Fragment getItem(int position)
        {
            SurveyReportsFragment.ListType listType;

            switch (position)
            {
                case 0:
                    listType = SurveyReportsFragment.ListType.Condensed;
                    break;

                case 1:
                    listType = SurveyReportsFragment.ListType.CompleteDataset;
                    break;

                default:
                    return null;
            }

            // A new page fragment is built each time the adapter asks for one, so every page
            // starts from the list type chosen here.
            return SurveyReportsFragment.newInstance(listType);
        }

        @Override
        public int getCount()
        {
            // The count must stay in step with the cases in getItem and getPageTitle.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            // Positions other than 0 and 1 fall through to null.
            switch (position)
            {
                case 0:
                    return getString(R.string.survey_reports_condensed);

                case 1:
                    return getString(R.string.survey_reports_complete);
            }

            return null;
        }

        @Override
        public int getItemPosition(Object object)
        {
            // Returning POSITION_NONE makes the ViewPager rebuild every page when the adapter
            // reports a data change.
            return PagerAdapter.POSITION_NONE;
        }
    }
}
