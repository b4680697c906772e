/*
 * Shows a per-week game report for one class in a WebView, over a date range the user picks. The
 * range lives in fromDate and toDate, which onResume, the date pickers and the year-to-date button
 * set. Each change calls buildReportData, which groups the class's games by week number, and then
 * showReport, which injects the result as JSON into an HTML asset. The range and the last model
 * are also written to ReportsFragment statics, and the chosen class is kept in Prefs.
 * onActivityCreated must run first, because it binds the labels, spinner and WebView that onStart,
 * onResume and the refreshes use.
 */
package app.reports;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.synerio.android.gbg.Models.ClassModel;
import com.synerio.android.gbg.Models.GameModel;
import com.synerio.android.gbg.Models.Reports.GameDataDataSetModel;
import com.synerio.android.gbg.Models.Reports.GameDataModel;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.gbg.partners.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import common.BaseFragment;
import app.screens.ReportsFragment;
import common.Prefs;
import common.TimeFormatter;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link GameDataFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class GameDataFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, View.OnTouchListener {


    private static final String TAG = GameDataFragment.class.getSimpleName();

    /**
     * Selects which end of the range a date picker edits; showDatePicker and applyDate both branch
     * on it.
     */
    private enum DateBound {From, To}

    /**
     * Running totals for one week; games and count are always incremented together, so they hold
     * the same value.
     */
    private class WeekStats {
        public int games=0, seconds=0, spleems=0, count=0;
    }

    /**
     * Range bounds; toDate is normally the last millisecond of a day, so the strict before() test
     * in buildReportData still includes games from that day.
     */
    private Date fromDate, toDate;
    private TextView fromLabel, toLabel;
    private ClassModel classModel;
    private Spinner classSpinner;
    /**
     * Armed by onTouch so that onItemSelected reacts only to a choice made by touch, not to the
     * setSelection call in onStart.
     */
    private boolean classSelectionPending = false;
    private WebView webView;
    /**
     * Set in onAttach; loadTemplate reads the asset through it.
     */
    private Context context;

    /**
     * Reads the named asset and replaces every occurrence of the placeholder with the model
     * serialized by Gson.
     */
    private String loadTemplate(String templateName, GameDataModel gameDataModel)
    {
        String html = TimeFormatter.readAssetFile(templateName, context);
        Gson gson = new Gson();
        html = html.replace("@@JsonData@@", gson.toJson(gameDataModel));
        return html;
    }

    private void showReport(GameDataModel gameData)
    {
        // Publishes the model in a ReportsFragment static before rendering it.
        ReportsFragment.gameDataModel = gameData;
        String html = loadTemplate("gameData.html", gameData);

        // The asset base URL lets relative references in the template resolve against the app's
        // assets folder.
        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
    }

    /**
     * Buckets are keyed by week of year in a LinkedHashMap. First one empty bucket is seeded per
     * 7-day step from fromDate while still before toDate, so weeks without games still appear, in
     * date order. Then each matching game is added to its own week's bucket, and a bucket is
     * appended at the end if that week was not seeded. If fromDate is not before toDate, nothing
     * is seeded.
     */
    private GameDataModel buildReportData()
    {

        Map<Integer, WeekStats> weeks = new LinkedHashMap<>();
        Calendar c = TimeFormatter.newCalendar();
        Date week = fromDate;
        while (week.before(toDate)) {
            c.setTime(week);
            int weekNumber = c.get(Calendar.WEEK_OF_YEAR);
            weeks.put(weekNumber, new WeekStats());
            c.add(Calendar.DAY_OF_YEAR, 7);
            week = c.getTime();
        }

        for (GameModel g : PaxisApplication.games) {
            // Only games strictly after fromDate and strictly before toDate, of type Game and of
            // the selected class, count; a game stamped exactly at fromDate is left out.
            boolean useGame = g.getDatePlayed().after(fromDate) && g.getDatePlayed().before(toDate)
                    && (g.getGameType() == GameModel.GameTypeEnum.Game)
                    && classModel.getGUID().equals(g.getClassGUID());

            if(useGame)
            {
                c = TimeFormatter.newCalendar();
                c.setTime(g.getDatePlayed());
                int weekNumber = c.get(Calendar.WEEK_OF_YEAR);
                if(!weeks.containsKey(weekNumber))
                    weeks.put(weekNumber, new WeekStats());

                WeekStats stats = weeks.get(weekNumber);
                stats.games++;
                stats.seconds += g.getSecondsPlayed();
                stats.spleems += g.getSpleemCount();
                stats.count++;
            }
        }

        List<String> labels = new ArrayList<>();

        List<String> avgGamesAWeek = new ArrayList<>();
        List<String> avgDurationOfGames = new ArrayList<>();
        List<String> avgSpleemCount = new ArrayList<>();

        for(Map.Entry<Integer, WeekStats> entry : weeks.entrySet())
        {
            labels.add(entry.getKey().toString());
            WeekStats data = entry.getValue();

            // Worked example: a week with 10 games and 3000 seconds gives "2.0" games (10 / 5) and
            // "5.0" minutes (3000 / 10 / 60), and spleems are averaged over the same 10.
            // Math.max(count, 1) makes an empty week give 0 rather than NaN.
            avgGamesAWeek.add(String.valueOf(data.games / 5.0f));
            avgDurationOfGames.add(String.valueOf(( data.seconds / (float)Math.max(data.count, 1)) / 60f ));
            avgSpleemCount.add(String.valueOf( ( data.spleems / (float)Math.max(data.count, 1) )));
        }

        Context appContext = PaxisApplication.getInstance();
        List<GameDataDataSetModel> dataSets = new ArrayList<>();
        // Each dataset list has one entry per label, in the same week order.
        dataSets.add(new GameDataDataSetModel(appContext.getString(R.string.reports_GameAGpD), avgGamesAWeek));
        dataSets.add(new GameDataDataSetModel(appContext.getString(R.string.reports_GameALoG), avgDurationOfGames));
        dataSets.add(new GameDataDataSetModel(appContext.getString(R.string.reports_GameASpG), avgSpleemCount));

        return new GameDataModel(PaxisApplication.dataModel.getTeacher().getName()
                , classModel.getName()
                , labels
                , dataSets
        );
    }

    private void refreshReport()
    {
        // Used as the delayed callback posted from onResume.
        showReport(buildReportData());
    }

    /**
     * c is the Calendar created in showDatePicker. Only year, month and day are replaced, so the
     * old bound's time of day is kept for From. A picked To date runs to the end of that day.
     */
    private void applyDate(Calendar c, DateBound which, DatePicker view, int year, int monthOfYear, int dayOfMonth)
    {
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, monthOfYear);
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        Date date;
        // Picking From also replaces toDate: it becomes the end of the day 20 weeks later, capped
        // at getLatestEndDate. For example, a From of 1 March gives a To of 19 July at
        // 23:59:59.999, unless that passes the cap.
        if(which == DateBound.From) {
            fromDate = c.getTime();

            // Make sure we check to date as well...
            c.set(Calendar.HOUR_OF_DAY, 23);
            c.set(Calendar.MINUTE, 59);
            c.set(Calendar.SECOND, 59);
            c.set(Calendar.MILLISECOND, 999);
            c.add(Calendar.WEEK_OF_YEAR, 20);
            if(c.getTime().before( TimeFormatter.getLatestEndDate() )) {
                date = c.getTime();
            } else {
                date = TimeFormatter.getLatestEndDate();
            }
        } else {
            // A picked To runs to the end of its day, so games played that day are included.
            c.set(Calendar.HOUR_OF_DAY, 23);
            c.set(Calendar.MINUTE, 59);
            c.set(Calendar.SECOND, 59);
            c.set(Calendar.MILLISECOND, 999);
            date = c.getTime();
        }

        toDate = date;
        updateDateLabels();
        showReport(buildReportData());
        // Raised after every range or class change in this fragment.
        ReportsFragment.mustNotifyDataSetChanged = true;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment GameDataFragment.
     */
    public static GameDataFragment newInstance() {
        GameDataFragment fragment = new GameDataFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    public GameDataFragment() {
        // Required empty public constructor
    }

    private void selectYearToDate()
    {
        // toDate is the current moment here, not the end of the day, and fromDate is the
        // school-year start; no 20-week rule applies.
        Calendar c = Calendar.getInstance();
        toDate = c.getTime();
        fromDate = TimeFormatter.getSchoolYearStart(PaxisApplication.stateModel);

        ReportsFragment.mustNotifyDataSetChanged = true;
        updateDateLabels();
        showReport(buildReportData());
    }

    private void showDatePicker(final DateBound which)
    {
        Calendar c = Calendar.getInstance();
        // The picker opens on the bound being edited, and the same Calendar goes to applyDate, so
        // its time of day carries over.
        c.setTime(which == DateBound.From ? fromDate : toDate);

        DatePickerDialog dpd = new DatePickerDialog(getActivity(), (view, year, monthOfYear, dayOfMonth) -> applyDate(c, which, view, year, monthOfYear, dayOfMonth), c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // From is limited to the school-year start through the latest start date; To cannot
        // precede the current fromDate and is capped at the latest end date.
        if(which == DateBound.From) {
            dpd.getDatePicker().setMinDate( TimeFormatter.getSchoolYearStart(PaxisApplication.stateModel).getTime() );
            dpd.getDatePicker().setMaxDate( TimeFormatter.getLatestStartDate().getTime() );
        } else {
            dpd.getDatePicker().setMinDate(fromDate.getTime() );
            dpd.getDatePicker().setMaxDate(TimeFormatter.getLatestEndDate().getTime() );
        }
        dpd.show();
    }

    private void updateDateLabels()
    {
        // Uses the device's short date format for both labels.
        fromLabel.setText(DateFormat.getDateFormat(getActivity()).format(fromDate));
        toLabel.setText(DateFormat.getDateFormat(getActivity()).format(toDate));

        // Storing the range in ReportsFragment statics lets onResume restore it. fromDate goes
        // into weeklyReportsFromDate and toDate into weeklyReportsToDate.
        ReportsFragment.weeklyReportsFromDate = fromDate;
        ReportsFragment.weeklyReportsToDate = toDate;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View v = getView();

        // For each bound, the value, the caption and the icon all route through onClick to the
        // same picker.
        fromLabel = v.findViewById(R.id.tvDateFrom);
        fromLabel.setOnClickListener(this);
        toLabel = v.findViewById(R.id.tvDateTo);
        toLabel.setOnClickListener(this);

        v.findViewById(R.id.labelDateFrom).setOnClickListener(this);
        v.findViewById(R.id.labelDateTo).setOnClickListener(this);
        v.findViewById(R.id.ivDateFrom).setOnClickListener(this);
        v.findViewById(R.id.ivDateTo).setOnClickListener(this);

        v.findViewById(R.id.btnYear2Date).setOnClickListener(this);

        webView = v.findViewById(R.id.webview);

        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);

        // Loads the class last saved under this Prefs key, with an empty default when none is
        // saved, and lets ReportsFragment.ensureClassModel settle the final model.
        String classGuid = Prefs.getString(getActivity(), "CLASS_LAST_PLAYING_GAME", "");
        classModel = PaxisApplication.dataModel.getClass(classGuid);
        classModel = ReportsFragment.ensureClassModel(getActivity(), classModel);

        classSpinner = v.findViewById(R.id.tvClassName);

        // Spinner positions follow getClassesNames, and onItemSelected maps a position back with
        // getClass(position), so both must list the classes in the same order.
        ArrayAdapter<String> classArrayAdaper = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, PaxisApplication.dataModel.getClassesNames().toArray(new String[0]));
        classArrayAdaper.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        classSpinner.setAdapter(classArrayAdaper);
        classSpinner.setOnTouchListener(this);
        classSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick " + getResources().getResourceEntryName(v.getId()));
        // Three views per bound share one case, so any of them opens that bound's picker.
        switch(v.getId())
        {
           case R.id.tvDateFrom:
           case R.id.labelDateFrom:
           case R.id.ivDateFrom:
               showDatePicker(DateBound.From);
               break;


            case R.id.tvDateTo:
            case R.id.labelDateTo:
            case R.id.ivDateTo:
                showDatePicker(DateBound.To);
                break;

            case R.id.btnYear2Date:
                selectYearToDate();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_reports_gamedata, container, false);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if(classSelectionPending) {
            classSelectionPending = false;
            classModel = PaxisApplication.dataModel.getClass(position);
            // The choice is saved under the same Prefs key that onActivityCreated reads, so it is
            // restored next time.
            Prefs.putString(getActivity(), "CLASS_LAST_PLAYING_GAME", classModel.getGUID());
            showReport(buildReportData());
            ReportsFragment.mustNotifyDataSetChanged = true;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Defaults when nothing is stored: toDate is the end of today and fromDate the start of
        // the day 20 weeks earlier. Values stored by updateDateLabels win, but fromDate is still
        // raised to the school-year start.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);
        toDate = (ReportsFragment.weeklyReportsToDate == null ? c.getTime() : ReportsFragment.weeklyReportsToDate);

        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.WEEK_OF_YEAR, -20);

        fromDate = ReportsFragment.weeklyReportsFromDate == null ? c.getTime() : ReportsFragment.weeklyReportsFromDate;
        Date startOfSchool = TimeFormatter.getSchoolYearStart(PaxisApplication.stateModel);
        if(fromDate.before( startOfSchool ))
            fromDate = startOfSchool;
        updateDateLabels();
        // The report is built 100 ms later on this thread's looper rather than here.
        new android.os.Handler().postDelayed(
                this::refreshReport, 100);

    }

    @Override
    public void onStart() {
        super.onStart();

        // Shows the current class in the spinner; onItemSelected ignores the resulting callback
        // because no touch has armed the flag.
        classSpinner.setSelection(((ArrayAdapter<String>)classSpinner.getAdapter()).getPosition( classModel.getName() ));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch to the spinner, so its dropdown still opens.
        classSelectionPending = true;
        return false;
    }
}
