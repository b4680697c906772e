/*
 * Shows survey reports, condensed or complete, in a WebView for a chosen date range. The range is
 * kept in static fields of SurveyReportsPagerFragment, so every tab and later visits share it.
 * onResume restores or defaults the range, and each change of range reloads the page with the
 * teacher's credentials as headers. Links to editNote.html are caught and opened in a native note
 * dialog, and a saved note is pushed back into the page through JavaScript.
 */
package app.screens;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.synerio.android.gbg.PaxisApplication;
import com.synerio.android.gbg.Requests.ApiRequests;
import com.synerio.android.gbg.Requests.SaveSurveyNoteCallback;
import com.synerio.gbg.partners.R;

import org.json.JSONObject;

import java.util.Calendar;
import java.util.Date;

import common.BaseFragment;
import common.TimeFormatter;

public class SurveyReportsFragment extends BaseFragment implements View.OnClickListener
{
    public enum ListType
    {
        Condensed,
        CompleteDataset
    }

    private enum DateBound
    {
        From,
        To
    }

    private static final String TAG = SurveyReportsFragment.class.getSimpleName();

    private ListType listType;
    private TextView startDateLabel;
    private TextView endDateLabel;
    /**
     * startDate and endDate are never null once onResume has run, and loadSurveyUrl depends on
     * that.
     */
    private Date startDate;
    private Date endDate;
    private WebView webView;

    private class SurveyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any URL that contains editNote.html opens the native note dialog. Returning true
            // stops the WebView from navigating to it.
            if (url.contains("editNote.html")) {
                Uri uri = Uri.parse(url);
                String notes = uri.getQueryParameter("Notes");
                String surveyId = uri.getQueryParameter("SurveyID");

                showNoteDialog(surveyId, notes);
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    private void loadSurveyUrl()
    {
        String urlTemplate = listType == ListType.Condensed ? getString(R.string.survey_condensed_url) : getString(R.string.survey_completedataset_url);
        // The template receives both bounds in whole epoch seconds; for example, 1,700,000,000,123
        // ms becomes 1700000000.
        String urlFragment = String.format(urlTemplate,
                startDate.getTime() / 1000,
                endDate.getTime() / 1000);

        webView.loadUrl(getString(R.string.web_url) + urlFragment, ApiRequests.credentialHeaders(
                PaxisApplication.dataModel.getTeacher().geteMail(),
                PaxisApplication.dataModel.getTeacher().getPassword()));
    }

    private void sendNoteUpdate(final String surveyId, final EditText noteInput, DialogInterface dialog, int which)
    {
        ApiRequests.saveSurveyNote(getActivity(), PaxisApplication.dataModel.getTeacher().geteMail(), PaxisApplication.dataModel.getTeacher().getPassword(), surveyId, noteInput.getText().toString(),
                new SaveSurveyNoteCallback() {
                    @Override public void onNoConnectivity() {}
                    @Override public void onError(String message) {}

                    @Override
                    public void onSuccess(String message) {
                        // JSONObject.quote escapes the values, so a note such as He said "hi"
                        // arrives as the JS literal "He said \"hi\"" and cannot break the script.
                        // The note text is read again at this point.
                        webView.loadUrl("javascript:changeNote("+ JSONObject.quote(surveyId) + ", " + JSONObject.quote(noteInput.getText().toString()) + ");");
                    }

                    @Override
                    public void onFailure() {

                    }
                });
    }

    private void onDateSelected(Calendar calendar, DateBound dateBound, DatePicker datePicker, int year, int month, int day)
    {
        // Only the day fields change, so a From date keeps the time of day of the previous
        // startDate that seeded the calendar.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        if (dateBound == DateBound.From)
        {
            startDate = calendar.getTime();
        }
        else
        {
            // A picked To date runs to the end of that day.
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 999);
            endDate = calendar.getTime();
        }

        updateDateLabels();
        loadSurveyUrl();
        // Raises the shared flag so SurveyReportsPagerFragment can see that the range has changed.
        SurveyReportsPagerFragment.datesChanged = true;
    }

    private void showNoteDialog(final String surveyId, String initialComment)
    {
        View layoutView = getActivity().getLayoutInflater().inflate(R.layout.dialog_surveynote, null);
        final EditText noteInput = layoutView.findViewById(R.id.surveyNote);
        noteInput.setText(initialComment);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder
            .setTitle(R.string.surveyNote_Title)
            .setView(layoutView)
            .setPositiveButton(R.string.dialog_OK, (dialog, which) -> sendNoteUpdate(surveyId, noteInput, dialog, which))
            .setNegativeButton(R.string.dialog_Cancel, null);
        builder.create().show();
    }

    public static SurveyReportsFragment newInstance(ListType listType)
    {
        SurveyReportsFragment fragment = new SurveyReportsFragment();
        Bundle args = new Bundle();
        args.putSerializable("LIST_TYPE", listType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets the range from the school-year start up to the current moment.
     */
    private void resetToYearToDate()
    {
        endDate = Calendar.getInstance().getTime();
        startDate = TimeFormatter.getSchoolYearStart(PaxisApplication.stateModel);
        SurveyReportsPagerFragment.datesChanged = true;
        updateDateLabels();
        loadSurveyUrl();
    }

    private void showDatePicker(final DateBound dateBound)
    {
        Calendar calendar = Calendar.getInstance();
        // The picker opens on the bound it edits.
        calendar.setTime(dateBound == DateBound.From ? startDate : endDate);

        DatePickerDialog dialog = new DatePickerDialog(getActivity(), (datePicker, year, month, day) -> onDateSelected(calendar, dateBound, datePicker, year, month, day), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (dateBound == DateBound.From)
        {
            // Limits From to the span between the school-year start and the current end date, so
            // the range cannot be inverted. To gets only a minimum.
            dialog.getDatePicker().setMaxDate(endDate.getTime());
            dialog.getDatePicker().setMinDate(TimeFormatter.getSchoolYearStart(PaxisApplication.stateModel).getTime());
        }
        else
        {
            dialog.getDatePicker().setMinDate(startDate.getTime());
        }

        dialog.show();
    }

    private void updateDateLabels()
    {
        startDateLabel.setText(DateFormat.getDateFormat(getActivity()).format(startDate));
        endDateLabel.setText(DateFormat.getDateFormat(getActivity()).format(endDate));

        // Store the values between screens visits
        SurveyReportsPagerFragment.startDate = startDate;
        SurveyReportsPagerFragment.endDate = endDate;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        View parent = getView();

        startDateLabel = parent.findViewById(R.id.tvDateFrom);
        startDateLabel.setOnClickListener(this);
        endDateLabel = parent.findViewById(R.id.tvDateTo);
        endDateLabel.setOnClickListener(this);
        parent.findViewById(R.id.labelDateFrom).setOnClickListener(this);
        parent.findViewById(R.id.labelDateTo).setOnClickListener(this);

        parent.findViewById(R.id.ivDateFrom).setOnClickListener(this);
        parent.findViewById(R.id.ivDateTo).setOnClickListener(this);

        parent.findViewById(R.id.btnYear2Date).setOnClickListener(this);

        webView = parent.findViewById(R.id.webview);
        // JavaScript is needed for the report page and for the changeNote call made after a note
        // is saved.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebViewClient(new SurveyWebViewClient());
    }

    @Override
    public void onClick(View view)
    {
        Log.d(TAG, "onClick " + getResources().getResourceEntryName(view.getId()));
        DateBound dateBound;

        switch (view.getId())
        {
            // The label, the date text and the icon all open the same picker.
            case R.id.labelDateFrom:
            case R.id.tvDateFrom:
            case R.id.ivDateFrom:
                dateBound = DateBound.From;
                break;

            case R.id.labelDateTo:
            case R.id.tvDateTo:
            case R.id.ivDateTo:
                dateBound = DateBound.To;
                break;

            case R.id.btnYear2Date:
                resetToYearToDate();
                return;

            default:
                return;
        }

        showDatePicker(dateBound);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Set by newInstance, and it picks the URL template in loadSurveyUrl.
        listType = (ListType)this.getArguments().getSerializable("LIST_TYPE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_surveyreports_tab, container, false);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The default end is today at 23:59:59.999. The default start is today at midnight minus
        // 20 weeks, which is 140 days earlier.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        Date endOfPeriod = calendar.getTime();

        // A range kept from an earlier visit or another tab takes precedence over the defaults.
        endDate = SurveyReportsPagerFragment.endDate == null ? endOfPeriod : SurveyReportsPagerFragment.endDate;

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.WEEK_OF_YEAR, -20);
        Date startOfPeriod = calendar.getTime();

        startDate = SurveyReportsPagerFragment.startDate == null ? startOfPeriod : SurveyReportsPagerFragment.startDate;

        // We cannot let any date go by the beginning of the year
        Date beginningOfTheYear = TimeFormatter.getSchoolYearStart(PaxisApplication.stateModel);
        // The clamp applies to a restored start as well as the default one.
        startDate = startDate.before(beginningOfTheYear) ? beginningOfTheYear : startDate;

        updateDateLabels();
        loadSurveyUrl();
    }
}
