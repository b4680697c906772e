/*
 * Shows a score board for one class over a date range: it filters the in-memory game list, turns
 * the result into JSON with Gson, puts it into an HTML asset template and loads that into a
 * WebView. Date labels, a year-to-date button and a class spinner change the range or the class,
 * and each change rebuilds the model through buildScoreBoard and reloads the page through
 * loadScoreBoard. Links clicked inside the page are caught by the WebViewClient and open note-edit
 * or delete dialogs, which update the games and the store and then reload. The range and the model
 * are also kept in static fields on ReportsFragment, which onResume reads back to restore the
 * range.
 */
package app.reports;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.Analytics;
import app.TransactionStore;

import com.google.gson.Gson;
import com.synerio.android.gbg.Models.ClassModel;
import com.synerio.android.gbg.Models.GameModel;
import com.synerio.android.gbg.Models.Reports.ScoreBoardModel;
import com.synerio.android.gbg.Models.Reports.ScoreBoardRowModel;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.gbg.partners.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import common.Prefs;
import common.TimeFormatter;

import app.screens.ReportsFragment;
import common.BaseFragment;

public class ScoreBoardFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, View.OnTouchListener {

	private static final String  TAG         = ScoreBoardFragment.class.getSimpleName();

	/**
	 * Set in onAttach; buildHtml uses it to read the template asset and buildScoreBoard passes it
	 * to every row model.
	 */
	private Context            context;
	private ClassModel classModel;

	private Spinner classSpinner;
	/**
	 * Set by onTouch and cleared by onItemSelected, so that only a selection that follows a touch
	 * switches the class; selections with no touch before them, such as the one from setSelection
	 * in onStart, are ignored.
	 */
	private boolean classSpinnerTouched = false;
	/**
	 * Both bounds are exclusive in buildScoreBoard: a game must be played strictly after fromDate
	 * and strictly before toDate.
	 */
	private Date       fromDate;
	private Date       toDate;
	private WebView    webView;
	private TextView   fromLabel;
	private TextView   toLabel;
	/**
	 * Holds the text found after "sorting.html" in the last request the page made, and is put into
	 * the template on the next build; it stays empty until such a request arrives.
	 */
	private String     sorting      = "";

  private enum DateBound { From, To }


  private String buildHtml(String assetName , ScoreBoardModel model ) {

    String html = TimeFormatter.readAssetFile(assetName, context) ;
    String json = new Gson().toJson(model);

    html = html.replace("@@JsonData@@", json);
    html = html.replace("@@sorting@@", sorting);
    return html;
  }

  private void loadScoreBoard( ScoreBoardModel scoreBoardModel ) {

    // The model is stored statically before rendering, so ReportsFragment holds the same data that
    // is on screen.
    ReportsFragment.scoreBoardModel = scoreBoardModel;
    String html = buildHtml("scoreBoard.html" , scoreBoardModel );
    webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
  }

  private class ReportWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

      if( url.contains("editNote.html")) {
        String guid = url.substring(url.indexOf("GUID=")+5 );
        showEditNoteDialog( guid );

        return true;
      }
      if( url.contains("deleteGame.html")) {
        String guid = url.substring(url.indexOf("GUID=")+5 );
        showDeleteGameDialog( guid );

        return true;
      }

      return super.shouldOverrideUrlLoading(view, url);
    }


    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
      Log.d(TAG, "shouldInterceptRequest: "+ request.getUrl());

      String url = request.getUrl().toString();

      if( url.contains("sorting.html") ) {

        // remember everything after "sorting.html" for the next page build
        sorting = url.substring(  url.lastIndexOf("sorting.html") + "sorting.html".length() );
      }

      return super.shouldInterceptRequest(view, request);
    }


  }


  /**
   * The game is looked up by GUID; if none is found a toast is shown and no dialog opens,
   * otherwise Yes runs deleteGame.
   */
  private void showDeleteGameDialog(final String GUID) {

    final GameModel g = PaxisApplication.gamesModel.getGame(GUID);
    if (g == null) {

      Toast.makeText(getActivity(), R.string.reports_EditDeleteGame_Cannot, Toast.LENGTH_LONG).show();
      return;
    }

    AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
    dlg.setTitle(R.string.reports_DeleteGame_Title);
    String dateText = DateFormat.getDateFormat( getActivity() ).format(g.getDatePlayed());
    String timeText = DateFormat.getTimeFormat( getActivity() ).format(g.getDatePlayed());

    // The message format takes two arguments: the joined date and time text, then the game's
    // minutes.
    String message = String.format( getString( R.string.reports_DeleteGame_Message ), dateText + " " + timeText, g.getPAXminutes());

    dlg.setMessage(message);
    dlg.setPositiveButton(R.string.dialog_Yes, (dialog, which) -> deleteGame(GUID, g, dialog, which));
    dlg.setNegativeButton(R.string.dialog_No, null);
    dlg.create().show();
  }

  /**
   * Scans PaxisApplication.games and keeps only games of type Game that belong to the selected
   * class and fall inside the range, summing their minutes; e.g. with fromDate 1 Mar 00:00:00.000,
   * a game played at exactly that moment is left out because after() is strict.
   */
  private ScoreBoardModel buildScoreBoard() {

    int minutes = 0;
    List<ScoreBoardRowModel> rows = new ArrayList<>();
    for (GameModel g : PaxisApplication.games) {

      if (g.getDatePlayed().after(fromDate) && g.getDatePlayed().before(toDate) && classModel.getGUID().equals(g.getClassGUID()) && g.getGameType() == GameModel.GameTypeEnum.Game) {
        rows.add(new ScoreBoardRowModel(context, g.getGUID(), g.getDatePlayed(), g.getSecondsPlayed(), g.getPAXminutes(), g.getTeacher(PaxisApplication.dataModel.getTeacher()).getName(), g.getNote()));
        minutes += g.getPAXminutes();
      }
    }



    return new ScoreBoardModel( PaxisApplication.dataModel.getTeacher().getName() , classModel.getName(), minutes , rows );
  }

  /**
   * The game is removed from gamesModel, from the games list that buildScoreBoard reads, and from
   * the store before the rebuild, so the row disappears from the reloaded page.
   */
  private void deleteGame(String GUID, GameModel g, DialogInterface dialog, int which) {
    PaxisApplication.gamesModel.removeGame(GUID);
    PaxisApplication.games.removeIf(game -> game.getGUID().equals(GUID));
    TransactionStore.getCachedInstance().deleteGame(g);

    loadScoreBoard( buildScoreBoard() );

    Analytics.getInstance().logSimpleEvent( "Game", "Delete" );
  }

  private void refreshScoreBoard() {
    loadScoreBoard( buildScoreBoard() );
  }

  /**
   * The note is set on g and also on every entry of the games list with the same GUID, because
   * buildScoreBoard reads that list and not gamesModel.
   */
  private void saveGameNote(GameModel g, EditText note, DialogInterface dialog, int which) {
    String sNote = note.getText().toString();
    g.setNote(sNote);
    for (GameModel game : PaxisApplication.games) if (game.getGUID().equals(g.getGUID())) game.setNote(sNote);

    TransactionStore.getCachedInstance().updateGame(g);

    loadScoreBoard( buildScoreBoard() );
  }

  /**
   * c was seeded by showDatePicker from the old bound, so for From the time of day of the old
   * fromDate is kept and only the date changes. Picking From also moves To: picking 1 Mar gives a
   * toDate of 14 Mar 23:59:59.999, a 14-day window, capped at TimeFormatter.getLatestEndDate().
   */
  private void onDateSet(Calendar c, DateBound bound, DatePicker view, int year, int month, int dayOfMonth) {

    Date d;
    c.set(Calendar.YEAR, year);
    c.set(Calendar.MONTH, month);
    c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

    if (bound == DateBound.From) {
      fromDate = c.getTime();

      // make TO 2 weeks later, but not after today
      c.set(Calendar.HOUR_OF_DAY, 23);
      c.set(Calendar.MINUTE, 59);
      c.set(Calendar.SECOND, 59);
      c.set(Calendar.MILLISECOND, 999);

      c.add(Calendar.DAY_OF_MONTH, 13);

      Date today = TimeFormatter.getLatestEndDate();

      // A date equal to the cap fails before(), so the cap itself is used.
      if (c.getTime().before(today)) {
        // not yet now => ok
        d = c.getTime();
      } else {
        d = today;
      }
    } else {
      // The calendar was loaded from the old toDate, so the end of the picked day is set.
      c.set(Calendar.HOUR_OF_DAY, 23);
      c.set(Calendar.MINUTE, 59);
      c.set(Calendar.SECOND, 59);
      c.set(Calendar.MILLISECOND, 999);
      d = c.getTime();
    }
    toDate = d;

    updateDateLabels();
    loadScoreBoard( buildScoreBoard() );

    // Tells ReportsFragment that the report data changed.
    ReportsFragment.mustNotifyDataSetChanged = true;
  }

    public static ScoreBoardFragment newInstance() {

        ScoreBoardFragment fragment = new ScoreBoardFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


  private void showEditNoteDialog(final String GUID) {

    final GameModel g = PaxisApplication.gamesModel.getGame(GUID);
    if (g == null) {

      Toast.makeText(getActivity(), R.string.reports_EditDeleteGame_Cannot, Toast.LENGTH_LONG).show();
      return;
    }

    View editBox = getActivity().getLayoutInflater().inflate(R.layout.dialog_addflag, null);

    final EditText note = editBox.findViewById(R.id.gameAddFlag);
    // The stored note is trimmed before it is shown; OK saves the box text as it stands.
    note.setText(g.getNote().trim());

    AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());

    dlg.setTitle(R.string.gameAddFlag_Title);
    dlg.setView(editBox);
    dlg.setPositiveButton(R.string.dialog_OK, (dialog, which) -> saveGameNote(g, note, dialog, which));
    dlg.setNegativeButton(R.string.dialog_Cancel, null);
    dlg.create().show();

  }

  /**
   * toDate here is the current moment, not the end of the day as in onResume; fromDate is the
   * school-year start.
   */
  private void selectYearToDate() {

    toDate = Calendar.getInstance().getTime();
    fromDate = TimeFormatter.getSchoolYearStart(PaxisApplication.stateModel);

    ReportsFragment.mustNotifyDataSetChanged = true;

    updateDateLabels();
    loadScoreBoard( buildScoreBoard() );
  }

  /**
   * The pickers keep the range ordered: From may go from the school-year start to
   * getLatestStartDate, and To may not go before the current fromDate or after getLatestEndDate.
   */
  private void showDatePicker(DateBound bound) {

    final Calendar c = Calendar.getInstance();
    c.setTime(bound == DateBound.From ? fromDate : toDate);

    DatePickerDialog dialog = new DatePickerDialog( getActivity(), (view, year, month, dayOfMonth) -> onDateSet(c, bound, view, year, month, dayOfMonth), c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

    if (bound == DateBound.From) {
      dialog.getDatePicker().setMinDate(TimeFormatter.getSchoolYearStart(PaxisApplication.stateModel).getTime());
      dialog.getDatePicker().setMaxDate(TimeFormatter.getLatestStartDate().getTime());
    } else {
      dialog.getDatePicker().setMinDate(fromDate.getTime());
      dialog.getDatePicker().setMaxDate(TimeFormatter.getLatestEndDate().getTime());
    }
    dialog.show();
  }



  /**
   * Besides the labels, it writes both dates to ReportsFragment, which is where onResume restores
   * them from.
   */
  private void updateDateLabels() {

    fromLabel.setText(DateFormat.getDateFormat(getActivity()).format(fromDate));
    toLabel.setText(DateFormat.getDateFormat(getActivity()).format(toDate));

    ReportsFragment.scoreBoardFromDate = fromDate;
    ReportsFragment.scoreBoardToDate = toDate;
  }


  /**
   * Wires the date views and the year button to onClick, sets up the WebView with JavaScript and
   * DOM storage, restores the last used class from Prefs, and fills the spinner with the class
   * names.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    View root = getView();

    fromLabel = root.findViewById(R.id.tvDateFrom);
    fromLabel.setOnClickListener(this);

    toLabel = root.findViewById(R.id.tvDateTo);
    toLabel.setOnClickListener(this);

    root.findViewById(R.id.labelDateFrom).setOnClickListener(this);
    root.findViewById(R.id.labelDateTo).setOnClickListener(this);
    root.findViewById(R.id.ivDateFrom).setOnClickListener(this);
    root.findViewById(R.id.ivDateTo).setOnClickListener(this);
    root.findViewById(R.id.btnYear2Date).setOnClickListener(this);

    webView = root.findViewById(R.id.webview);

    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setDomStorageEnabled(true);
    webView.setWebViewClient( new ReportWebViewClient() );

    String lastGUID = Prefs.getString(getActivity(), "CLASS_LAST_PLAYING_GAME", "");

    // The class found under the saved GUID (empty when none was saved) goes through
    // ReportsFragment.ensureClassModel before it is used.
    classModel = PaxisApplication.dataModel.getClass(lastGUID);
    classModel = ReportsFragment.ensureClassModel(getActivity(), classModel);

    classSpinner = root.findViewById(R.id.tvClassName);

    // Spinner positions follow the order of getClassesNames, and onItemSelected maps a position
    // back with getClass(position), so both must use the same order.
    ArrayAdapter<String> classes = new ArrayAdapter<String>( getActivity(), android.R.layout.simple_spinner_item, PaxisApplication.dataModel.getClassesNames().toArray(new String[]{}));
    classes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

    classSpinner.setAdapter(classes);
    classSpinner.setOnTouchListener(this);
    classSpinner.setOnItemSelectedListener(this);

  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    this.context = context;
  }

  @Override
  public void onClick(View v) {

    // Each date bound has three views that open the same picker; any other id does nothing.
    Log.d(TAG,"onClick "+getResources().getResourceEntryName( v.getId() ));

    DateBound bound;
    switch (v.getId()) {
      case R.id.ivDateFrom:
      case R.id.labelDateFrom:
      case R.id.tvDateFrom:
        bound = DateBound.From;
        break;
      case R.id.ivDateTo:
      case R.id.labelDateTo:
      case R.id.tvDateTo:
        bound = DateBound.To;
        break;
      case R.id.btnYear2Date:
        selectYearToDate();
        return;
      default:
        return;
    }

    showDatePicker(bound);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.fragment_reports_scoreboard, container, false);

  }

  /**
   * The flag is cleared at once so that one touch switches the class only once; the GUID is saved
   * under the same Prefs key that onActivityCreated reads.
   */
  @Override
  public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {

    if (classSpinnerTouched ) {
      classSpinnerTouched = false;

      // The spinner position is used directly as the class index.
      classModel = PaxisApplication.dataModel.getClass( position );

      Prefs.putString(getActivity(), "CLASS_LAST_PLAYING_GAME", classModel.getGUID() );

      loadScoreBoard( buildScoreBoard() );

      ReportsFragment.mustNotifyDataSetChanged = true;
    }
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {

  }

  @Override
  public void onResume() {
    super.onResume();

    // Default range when ReportsFragment holds none: toDate is today 23:59:59.999 and fromDate is
    // 00:00 thirteen days earlier, 14 whole days; e.g. on 14 Mar that is 1 Mar to 14 Mar.
    Calendar cal = Calendar.getInstance();
    cal.set(Calendar.HOUR_OF_DAY, 23);
    cal.set(Calendar.MINUTE, 59);
    cal.set(Calendar.SECOND, 59);
    cal.set(Calendar.MILLISECOND, 999);

    toDate = (ReportsFragment.scoreBoardToDate == null ? cal.getTime() : ReportsFragment.scoreBoardToDate);

    // Reusing cal is fine because getTime() returned a new Date, so toDate keeps its value.
    cal.set(Calendar.HOUR_OF_DAY, 00);
    cal.set(Calendar.MINUTE, 00);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);

    cal.add(Calendar.DAY_OF_MONTH, -13);
    fromDate = (ReportsFragment.scoreBoardFromDate == null ? cal.getTime() : ReportsFragment.scoreBoardFromDate);

    // but not earlier than the start date

    Date yearStart = TimeFormatter.getSchoolYearStart(PaxisApplication.stateModel);
    // A stored or default fromDate earlier than the school-year start is moved up to that start.
    fromDate = (fromDate.before(yearStart) ? yearStart : fromDate);

    updateDateLabels();
    // The rebuild is posted with a 100 ms delay rather than run here.
    new Handler().postDelayed(() -> refreshScoreBoard(),100);
  }



  /**
   * Runs after onActivityCreated, so classModel and the adapter are already set;
   * ArrayAdapter.getPosition finds the first entry with an equal name, so classes sharing a name
   * select the first of them.
   */
  @Override
  public void onStart() {
    super.onStart();

    ArrayAdapter<String> adapter = (ArrayAdapter<String>) classSpinner.getAdapter();
    int position = adapter.getPosition(classModel.getName());

    classSpinner.setSelection(position);
  }

  /**
   * Only marks the touch; returning false lets the spinner still handle the event and open its
   * dropdown.
   */
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    classSpinnerTouched = true;
    return false;
  }
}
