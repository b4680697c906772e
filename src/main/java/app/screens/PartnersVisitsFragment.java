/*
 * Shows a web-rendered visits report for a date range, lets the user change that range, and
 * exports the same range as a PDF to print or share. onResume seeds the range, and every change to
 * fromDate or toDate goes through updateDateLabels and loadReportUrl, which also copy the range
 * into SurveyReportsPagerFragment's static fields. Exporting fetches the PDF in a separate request
 * and saves it as report.pdf; printReport and shareReport then read report.pdf from the cache
 * directory. Links to editVisit.html inside the page open the visit dialog, and the
 * REFRESH_PARTNERS_VISITS and CLEAR_PROGRESS string events report back.
 */
package app.screens;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.DatePickerDialog;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.Analytics;
import app.EventBus;
import common.BaseFragment;
import app.dialogs.PartnersVisitDialog;
import common.TimeFormatter;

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
import java.util.Calendar;
import java.util.Date;

import okhttp3.ResponseBody;

public class PartnersVisitsFragment extends BaseFragment implements View.OnClickListener {
  private static final String LOG_TAG = PartnersVisitsFragment.class.getSimpleName();

  private WebView webView;

  private Date toDate;
  private Date fromDate;

  /**
   * Set by exportReport before the request and read in its callback to choose print or share;
   * starting a second export before the first answers overwrites it.
   */
  private ExportMode exportMode;
  private TextView toText, fromText;
  private ProgressBar progressBar;

  private enum ExportMode
  {
    Share,
    Print
  }

  /**
   * Selects which bound of the range a date-picker click edits.
   */
  private enum DateField {
    From,
    To
  }

  public static PartnersVisitsFragment newInstance() {
    return new PartnersVisitsFragment();
  }

  public PartnersVisitsFragment() {
    // Required empty public constructor
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Without this call the fragment's onCreateOptionsMenu is never invoked, so the add, print,
    // share and help items would not appear.
    setHasOptionsMenu(true);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.fragment_partners_visits, container, false);
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    View v = getView();

    progressBar = v.findViewById(R.id.progress);

    fromText = v.findViewById(R.id.tvDateFrom);
    fromText.setOnClickListener(this);

    toText = v.findViewById(R.id.tvDateTo);
    toText.setOnClickListener(this);

    v.findViewById(R.id.labelDateFrom).setOnClickListener(this);
    v.findViewById(R.id.labelDateTo).setOnClickListener(this);

    v.findViewById(R.id.ivDateFrom).setOnClickListener(this);
    v.findViewById(R.id.ivDateTo).setOnClickListener(this);

    v.findViewById(R.id.btnYear2Date)
        .setOnClickListener(this);

    webView = v.findViewById(R.id.webview);

    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setDomStorageEnabled(true);
    webView.setWebViewClient(new EditVisitWebViewClient());

    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.partners_visits_add, menu);
    inflater.inflate(R.menu.report_print_share, menu);
    inflater.inflate(R.menu.menu_help, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_add_visit:
        // The progress bar stays up while the dialog is open and is hidden by a CLEAR_PROGRESS
        // event or by refreshVisits, whose loadReportUrl calls setLoading(false).
        setLoading(true);

        PartnersVisitDialog dialog = PartnersVisitDialog.newInstance();
        dialog.show(getFragmentManager(), "PartnersVisitsDialogFragment");
        return true;

      case R.id.action_print:
        exportReport(ExportMode.Print);
        return true;

      case R.id.action_share:
        exportReport(ExportMode.Share);
        return true;

      case R.id.action_help:
        showHelp();

        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * The range is sent in Unix seconds, e.g. a fromDate of 1700000000123 ms becomes 1700000000,
   * with the partner's credentials as request headers; setLoading(false) runs as soon as loading
   * starts, not when the page finishes.
   */
  private void loadReportUrl() {
    webView.loadUrl(getString(R.string.web_url) + String.format(getString(R.string.partnersvisits_url),
        fromDate.getTime() / 1000, toDate.getTime() / 1000),
        ApiRequests.credentialHeaders(PaxisApplication.partnerModel.getPartner().geteMail(), PaxisApplication.partnerModel.getPartner().getPassword()));
    setLoading(false);
  }

  @Override
  public void onResume() {
    super.onResume();

    // Both bounds come from one Calendar: toDate is today at 23:59:59.999, then the time is reset
    // to midnight before stepping back 90 days, so resuming on 10 March gives 00:00 on 10
    // December. This runs on every resume, so a range picked earlier is replaced.
    Calendar c = Calendar.getInstance();
    c.set(Calendar.HOUR_OF_DAY, 23);
    c.set(Calendar.MINUTE, 59);
    c.set(Calendar.SECOND, 59);
    c.set(Calendar.MILLISECOND, 999);

    toDate = c.getTime();

    c.set(Calendar.HOUR_OF_DAY, 0);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.SECOND, 0);
    c.set(Calendar.MILLISECOND, 0);

    c.add(Calendar.DATE, -90);
    fromDate = c.getTime();

    // Keeps the range from starting before the school-year start; showDatePicker enforces the same
    // lower limit on From.
    Date minDate = TimeFormatter.getSchoolYearStart(PaxisApplication.stateModel);
    if (fromDate.before(minDate)) {
      fromDate = minDate;
    }

    updateDateLabels();

    loadReportUrl();

    Analytics.getInstance().logScreenView(getActivity(), "Visits");
  }

  /**
   * Fetches the PDF for the same range, in seconds, that the web page shows; each callback checks
   * isAdded because the fragment may be detached when the answer arrives.
   */
  private void exportReport(ExportMode pMode) {
    exportMode = pMode;

    setLoading(true);

    ApiRequests.getPartnersVisitsReport(getActivity(), PaxisApplication.partnerModel.getPartner().geteMail(), PaxisApplication.partnerModel.getPartner().getPassword(),
        fromDate.getTime() / 1000, toDate.getTime() / 1000, new ReportCallback()
    {
      @Override public void onFailure() {
        if (isAdded()) showMessageAndHideProgress(getString(R.string.service_failure));
      }

      @Override public void onNoConnectivity() {
        if (isAdded()) showMessageAndHideProgress(getString(R.string.service_noConnection));
      }

      @Override public void onRawResponse(ResponseBody pResponse) {
        if (isAdded()) {
          // The file is written before either export path runs, since both read report.pdf back.
          TimeFormatter.saveResponseToFile(getActivity(), pResponse, "report.pdf");

          setLoading(false);

          if (exportMode == ExportMode.Share) {
            shareReport();
          } else {
            printReport();
          }
        }
      }
    });

    // Logged as soon as the request is sent, whatever its outcome.
    Analytics.getInstance().logSimpleEvent("Visit", exportMode == ExportMode.Share ? "Share" : "Print");
  }

  @Override
  public void onClick(View v) {
    Log.d(LOG_TAG, "onClick " + this.getResources().getResourceEntryName(v.getId()));

    // Ids not listed below return early, so showDatePicker only ever receives From or To.
    DateField field = null;

    switch (v.getId()) {
      case R.id.tvDateFrom:
      case R.id.labelDateFrom:
      case R.id.ivDateFrom:
        field = DateField.From;
        break;

      case R.id.tvDateTo:
      case R.id.labelDateTo:
      case R.id.ivDateTo:
        field = DateField.To;
        break;

      case R.id.btnYear2Date:
        selectYearToDate();
        return;

      default:
        return;
    }

    showDatePicker(field);
  }

  /**
   * Reloads the page, which also hides the progress bar, and shows the event's message.
   */
  private void refreshVisits(String pMessage) {
    loadReportUrl();

    Toast.makeText(getActivity(), pMessage, Toast.LENGTH_SHORT)
        .show();
  }

  private void showMessageAndHideProgress(String pMessage)
  {
    setLoading(false);

    // An empty message only hides the progress bar, without a toast.
    if (pMessage.length() > 0) {
      Toast.makeText(getActivity(), pMessage, Toast.LENGTH_SHORT)
          .show();
    }
  }

  /**
   * c arrives from showDatePicker holding the old bound, so only the date changes and a From date
   * keeps the old time of day. After storing the bound it refreshes labels, reloads the report and
   * sets the datesChanged flag for SurveyReportsPagerFragment.
   */
  private void onDateSet(final Calendar c, DateField pField, final DatePicker view, int year, int monthOfYear, int dayOfMonth) {
    c.set(Calendar.YEAR, year);
    c.set(Calendar.MONTH, monthOfYear);
    c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

    if (pField == DateField.From) {
      fromDate = c.getTime();
    } else {
      // A picked To date runs to the end of that day.
      c.set(Calendar.HOUR_OF_DAY, 23);
      c.set(Calendar.MINUTE, 59);
      c.set(Calendar.SECOND, 59);
      c.set(Calendar.MILLISECOND, 999);
      toDate = c.getTime();
    }

    updateDateLabels();

    loadReportUrl();

    SurveyReportsPagerFragment.datesChanged = true;
  }

  /**
   * The picker opens on the current value of the chosen bound. From is limited to between the
   * school-year start and toDate; To is only kept from going before fromDate and has no upper
   * limit.
   */
  private void showDatePicker(final DateField pField) {
    final Calendar c = Calendar.getInstance();

    c.setTime((pField == DateField.From) ? fromDate : toDate);
    DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), (view, year, monthOfYear, dayOfMonth) -> onDateSet(c, pField, view, year, monthOfYear, dayOfMonth),
        c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

    if (pField == DateField.From) {
      datePickerDialog.getDatePicker().setMaxDate(toDate.getTime());
      datePickerDialog.getDatePicker().setMinDate(TimeFormatter.getSchoolYearStart(PaxisApplication.stateModel).getTime());
    } else {
      datePickerDialog.getDatePicker().setMinDate(fromDate.getTime());
    }

    datePickerDialog.show();
  }

  /**
   * The adapter passes the cached report.pdf to the print system unchanged: onLayout gives no page
   * count and marks the content as changed, and onWrite copies the whole file whatever pages are
   * requested, then reports ALL_PAGES.
   */
  private void printReport() {
    PrintDocumentAdapter printDocumentAdapter = new PrintDocumentAdapter() {
      public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle metadata) {
        if (cancellationSignal.isCanceled()) {
          callback.onLayoutCancelled();
          return;
        }

        PrintDocumentInfo pdi = new PrintDocumentInfo.Builder("report.pdf")
            .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
            .build();

        callback.onLayoutFinished(pdi, true);
      }

      public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
        InputStream input = null;
        OutputStream output = null;

        try {

          input = new FileInputStream(new File(getActivity().getCacheDir(), "report.pdf"));
          output = new FileOutputStream(destination.getFileDescriptor());

          byte[] buf = new byte[1024];
          int bytesRead;

          // read returns -1 at end of file, which ends the loop; any exception goes to
          // onWriteFailed with its message.
          while ((bytesRead = input.read(buf)) > 0) {
            output.write(buf, 0, bytesRead);
          }

          callback.onWriteFinished(new PageRange[]{
              PageRange.ALL_PAGES
          });

        } catch (Exception pEx) {
          callback.onWriteFailed(pEx.getMessage());
        } finally {
          try {
            if (input != null) {
              input.close();
            }
            if (output != null) {
              output.close();
            }
          } catch (IOException pEx) {
            pEx.printStackTrace();
          }
        }
      }
    };

    // Suggests a landscape page of unspecified size as the starting print setting.
    PrintAttributes attr = new PrintAttributes.Builder()
        .setMediaSize(PrintAttributes.MediaSize.UNKNOWN_LANDSCAPE)
        .build();

    PrintManager printManager = (PrintManager) getActivity()
        .getSystemService(Context.PRINT_SERVICE);

    printManager.print(getActivity().getString(R.string.app_name) + " Report", printDocumentAdapter, attr);
  }

  /**
   * FileProvider turns the cached file into a content URI under the given authority, which must
   * match a provider declared in the manifest whose paths cover the cache directory or
   * getUriForFile throws. The read-grant flag lets the app chosen in the chooser open the URI.
   */
  private void shareReport() {
    File shareFile;
    Intent share = new Intent(android.content.Intent.ACTION_SEND);

    share.setType("text/plain");
    share.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.reports_shareMail_Subject));
    File outputDir = new File(getActivity().getCacheDir(), "");

    shareFile = new File(outputDir, "report.pdf");

    Uri contentUri = FileProvider.getUriForFile(getActivity(), "com.synerio.gbg.partners", shareFile);
    share.putExtra(Intent.EXTRA_STREAM, contentUri);
    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    getActivity().grantUriPermission("com.android.email", contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
    startActivity(Intent.createChooser(share, "Share Report"));
  }

  /**
   * Year-to-date runs from the school-year start to the current moment; unlike onResume and
   * onDateSet, toDate is not pushed to the end of the day.
   */
  private void selectYearToDate() {
    toDate = Calendar.getInstance().getTime();
    fromDate = TimeFormatter.getSchoolYearStart(PaxisApplication.stateModel);

    SurveyReportsPagerFragment.datesChanged = true;

    updateDateLabels();
    loadReportUrl();
  }

  /**
   * Shows progress and opens the dialog prefilled with an existing visit's values taken from the
   * page link.
   */
  private void openVisitDialog(int id, String classGUID, long date, int duration, String purpose, String notes) {
    setLoading(true);

    PartnersVisitDialog dialog = PartnersVisitDialog.newExistingInstance(id, classGUID, date, duration, purpose, notes);
    dialog.show(getFragmentManager(), "PartnersVisitsDialogFragment");
  }

  /**
   * Any URL containing editVisit.html is consumed (returns true) instead of loaded, and its query
   * parameters become the dialog's fields; all other URLs get the default handling.
   */
  private class EditVisitWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      if (url.contains("editVisit.html")) {
        Uri uri = Uri.parse(url);

        // Integer.parseInt and Long.parseLong throw NumberFormatException when id, Date or
        // Duration is absent or not numeric.
        int id = Integer.parseInt(uri.getQueryParameter("id"));
        String classGUID = uri.getQueryParameter("ClassGUID");
        long date = Long.parseLong(uri.getQueryParameter("Date"));
        int duration = Integer.parseInt(uri.getQueryParameter("Duration"));
        String purpose = uri.getQueryParameter("Purpose");
        String notes = uri.getQueryParameter("Notes");

        openVisitDialog(id, classGUID, date, duration, purpose, notes);

        return true;

      } else {
        return super.shouldOverrideUrlLoading(view, url);
      }
    }
  }

  /**
   * Shows the help overlay and text; tapping the overlay hides both.
   */
  private void showHelp() {
    Analytics.getInstance().logSimpleEvent("Help", "Visit");

    final View view = getView();

    final View layer = view.findViewById(R.id.helpLayer);
    final View text = view.findViewById(R.id.help_text);

    layer.setVisibility(View.VISIBLE);
    text.setVisibility(View.VISIBLE);

    layer.setOnClickListener(v -> {
      hideViews(layer, text, v);
    });
  }

  private static void hideViews(View pLayer, View pText, View pView) {
    pLayer.setVisibility(View.GONE);
    pText.setVisibility(View.GONE);
  }

  /**
   * Visibility is set at once, then alpha fades over the system short animation time; setListener
   * replaces any earlier listener, so when the fade ends only the latest call's visibility is
   * applied again.
   */
  private void setLoading(final boolean pLoading) {
    int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

    progressBar.setVisibility(pLoading ? View.VISIBLE : View.GONE);

    progressBar.animate()
        .setDuration(shortAnimTime)
        .alpha(pLoading ? 1 : 0)
        .setListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            progressBar.setVisibility(pLoading ? View.VISIBLE : View.GONE);
          }
        });
  }

  /**
   * Each start adds two subscriptions to the inherited subscriptions collection: the visit
   * dialog's refresh event and the event that clears progress.
   */
  @Override
  public void onStart() {
    super.onStart();

    subscriptions.add(EventBus.getInstance()
        .subscribeStringEvent("REFRESH_PARTNERS_VISITS", s -> refreshVisits(s)));

    subscriptions.add(EventBus.getInstance()
        .subscribeStringEvent("CLEAR_PROGRESS", s -> showMessageAndHideProgress(s)));
  }

  /**
   * Formats both bounds in the device's date format and copies the range into
   * SurveyReportsPagerFragment, which is why every path that changes a bound calls this.
   */
  private void updateDateLabels() {
    fromText.setText(android.text.format.DateFormat.getDateFormat(getActivity())
        .format(fromDate));
    toText.setText(android.text.format.DateFormat.getDateFormat(getActivity())
        .format(toDate));

    SurveyReportsPagerFragment.startDate = fromDate;
    SurveyReportsPagerFragment.endDate = toDate;
  }
}
