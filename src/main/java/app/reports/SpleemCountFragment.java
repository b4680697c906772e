/*
 * Builds a week-by-week report of spleem counts for one class and shows it in a WebView.
 * buildModel tallies the timer games in PaxisApplication.games that fall between fromDate and
 * toDate, excluding Practice games, into one WeekTally per week of year. It turns those tallies
 * into per-game, per-hour and per-member-per-hour series plus one bar value per game condition.
 * showReport serialises the result with Gson into an HTML asset template. The date range, the last
 * built model and a change flag live in static fields of ReportsFragment, so they are shared with
 * other report screens. Dates are set in onResume, and the report is then rebuilt after the date
 * pickers, the year-to-date button or the class spinner change.
 */
package app.reports;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.synerio.android.gbg.Models.ClassModel;
import com.synerio.android.gbg.Models.GameModel;
import com.synerio.android.gbg.Models.Reports.SpleemCountBarModel;
import com.synerio.android.gbg.Models.Reports.SpleemCountDataSetModel;
import com.synerio.android.gbg.Models.Reports.SpleemCountModel;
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
 * Listens for its own clicks, class-spinner selections and spinner touches; the touch listener
 * exists only to tell a user's choice apart from a programmatic selection.
 */
public class SpleemCountFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, View.OnTouchListener
{
    private static final String TAG = SpleemCountFragment.class.getSimpleName();

    private Handler mHandler;

    private Context mContext;

    /**
     * Chooses which game count is used (getSpleemCount or getSpleemCountTarget), which HTML
     * template is used and which static ReportsFragment field receives the model; it is read from
     * the arguments in onCreate.
     */
    private SpleemType spleemType;

    private enum DateBound { From, To }
    /**
     * fromDate and toDate are the open bounds of the report: a game must be strictly after
     * fromDate and strictly before toDate to be counted.
     */
    private Date fromDate;
    private Date toDate;

    private TextView dateFromView;
    private TextView dateToView;
    private Spinner classSpinner;
    /**
     * Set by onTouch and cleared by onItemSelected, so only a selection that follows a touch
     * changes the class.
     */
    private boolean classSpinnerTouched = false;
    private WebView webView;

    private ClassModel currentClass;

    /**
     * Stores the type in the arguments bundle under "SPLEEM_TYPE", where onCreate reads it back,
     * so the type is kept when the fragment is recreated from its arguments.
     */
    public static SpleemCountFragment newInstance(SpleemType spleemType) {
        SpleemCountFragment spleemCountFragment = new SpleemCountFragment();
        Bundle args = new Bundle();
        args.putSerializable("SPLEEM_TYPE", spleemType);
        spleemCountFragment.setArguments(args);
        return spleemCountFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View rootView = getView();

        dateFromView = rootView.findViewById(R.id.tvDateFrom);
        dateFromView.setOnClickListener(this);

        dateToView = rootView.findViewById(R.id.tvDateTo);
        dateToView.setOnClickListener(this);
        rootView.findViewById(R.id.labelDateFrom).setOnClickListener(this);
        rootView.findViewById(R.id.labelDateTo).setOnClickListener(this);
        rootView.findViewById(R.id.ivDateFrom).setOnClickListener(this);
        rootView.findViewById(R.id.ivDateTo).setOnClickListener(this);

        rootView.findViewById(R.id.btnYear2Date).setOnClickListener(this);

        webView = rootView.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        // The preference key holds a class GUID; onItemSelected writes to the same key, so the
        // chosen class carries over to later visits.
        String currentClassGuid = Prefs.getString(getActivity(), "CLASS_LAST_PLAYING_GAME", "");
        currentClass = PaxisApplication.dataModel.getClass(currentClassGuid);
        currentClass = ReportsFragment.ensureClassModel(getActivity(), currentClass);

        classSpinner = rootView.findViewById(R.id.tvClassName);
        // The spinner shows class names; onStart selects currentClass by name and onItemSelected
        // maps the position back to a class through dataModel.getClass(position).
        ArrayAdapter classesAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item,
                PaxisApplication.dataModel.getClassesNames().toArray(new String[0]));
        classesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        classSpinner.setAdapter(classesAdapter);
        classSpinner.setOnTouchListener(this);
        classSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mContext = context;
    }

    /**
     * String.replace swaps every occurrence of the placeholder with the model's JSON, so the
     * template receives the data inline and needs no separate load.
     */
    private String renderTemplate(String htmlTemplate, SpleemCountModel model)
    {
        String html = TimeFormatter.readAssetFile(htmlTemplate, mContext);

        Gson gson = new Gson();
        return html.replace("@@JsonData@@", gson.toJson(model));
    }

    /**
     * Stores the model in the static ReportsFragment field for the current type before rendering,
     * so other screens see the latest model.
     */
    private void showReport(SpleemCountModel model)
    {
        if (spleemType == SpleemType.General) {
            ReportsFragment.spleemCountGeneral = model;
        } else {
            ReportsFragment.spleemCountTarget = model;
        }

        String report = renderTemplate(spleemType == SpleemType.General ? "spleemCount.html" : "spleemCountTarget.html", model);
        // The asset base URL lets relative script and style references inside the template resolve
        // to files in the app's assets.
        webView.loadDataWithBaseURL("file:///android_asset/", report,
                "text/html", "utf-8", null);
    }

    /**
     * Running totals for one week. perMemberSpleem sums each game's count divided by its class
     * size, and the per-condition fields split spleem, seconds and games by game condition.
     */
    private class WeekTally
    {
        public int games = 0;
        public int seconds = 0;
        public int spleemTotal = 0;

        public int sampleCount = 0;
        public float perMemberSpleem = 0;

        public int baselineSpleem = 0;
        public int kernelsSpleem = 0;
        public int fullGameSpleem = 0;
        public int practiceSpleem = 0;

        public int baselineSeconds = 0;
        public int kernelsSeconds = 0;
        public int fullGameSeconds = 0;
        public int practiceSeconds = 0;

        public int baselineGames = 0;
        public int kernelsGames = 0;
        public int fullGameGames = 0;
        public int practiceGames = 0;
    }

    /**
     * Pre-creates a tally for each week from fromDate, then adds qualifying games and derives the
     * averages. Weeks with no games still produce a point of 0 because every division uses
     * Math.max(..., 1).
     */
    private SpleemCountModel buildModel(SpleemType spleemType)
    {
        // per-week spleem tally
        Map<Integer, WeekTally> spleemPerWeek = new LinkedHashMap<>();

        // initialize per-week tally
        Calendar calendar = TimeFormatter.newCalendar();
        Date startWeek = fromDate;
        // Steps forward 7 days from fromDate while before toDate; the LinkedHashMap keeps these
        // weeks in date order, and any week first met through a game is appended after them.
        while (startWeek.before(toDate))
        {
            calendar.setTime(startWeek);
            int weekNumber = calendar.get(Calendar.WEEK_OF_YEAR);
            spleemPerWeek.put(weekNumber, new WeekTally());
            calendar.add(Calendar.DAY_OF_YEAR, 7);
            startWeek = calendar.getTime();
        }

        // gather tally
        for(GameModel game : PaxisApplication.games) {
            // A game is counted only if it is a Timer game, is not Practice, belongs to
            // currentClass and was played strictly inside the range.
            if (game.getDatePlayed().after(fromDate)
                    && game.getDatePlayed().before(toDate)
                    && game.getGameType() == GameModel.GameTypeEnum.Timer
                    && game.getGameCondition() != GameModel.GameConditionEnum.Practice
                    && currentClass.getGUID().equals(game.getClassGUID())
            ) {
                // A count of -1 marks a game without a value for the chosen type, and such a game
                // is skipped entirely, so it adds neither seconds nor a sample.
                if ((spleemType == SpleemType.General && game.getSpleemCount() != -1)
                        || (spleemType == SpleemType.Target && game.getSpleemCountTarget() != -1)) {
                    calendar = TimeFormatter.newCalendar();
                    calendar.setTime(game.getDatePlayed());
                    int weekNumber = calendar.get(Calendar.WEEK_OF_YEAR);
                    if (!spleemPerWeek.containsKey(weekNumber)) {
                        spleemPerWeek.put(weekNumber, new WeekTally());
                    }
                    WeekTally weekTally = spleemPerWeek.get(weekNumber);

                    weekTally.games++;
                    weekTally.seconds += game.getSecondsPlayed();
                    int spleemCount = spleemType == SpleemType.General ? game.getSpleemCount() : game.getSpleemCountTarget();
                    weekTally.spleemTotal += spleemCount;

                    int classRealSize = PaxisApplication.dataModel.getClass(game.getClassGUID()).getMembersNumber();
                    // Per-game count over class size, with 1 as the lowest divisor; for example 12
                    // spleem in a 24-member class adds 0.5.
                    weekTally.perMemberSpleem += (float)spleemCount / Math.max(classRealSize, 1);
                    weekTally.sampleCount++;

                    switch (game.getGameCondition()) {
                        case Baseline:
                            weekTally.baselineSpleem += spleemCount;
                            weekTally.baselineSeconds += game.getSecondsPlayed();
                            weekTally.baselineGames++;
                            break;
                        case FullGame:
                            weekTally.fullGameSpleem += spleemCount;
                            weekTally.fullGameSeconds += game.getSecondsPlayed();
                            weekTally.fullGameGames++;
                            break;
                        case Kernels:
                            weekTally.kernelsSpleem += spleemCount;
                            weekTally.kernelsSeconds += game.getSecondsPlayed();
                            weekTally.kernelsGames++;
                            break;
                        case Practice:
                            weekTally.practiceSpleem += spleemCount;
                            weekTally.practiceSeconds += game.getSecondsPlayed();
                            weekTally.practiceGames++;
                            break;
                    }
                }
            }
        }

        List<String> weekNumbers = new ArrayList<>();
        List<String> spleemAverageData = new ArrayList<>();
        List<String> spleemPerHourData = new ArrayList<>();
        List<String> memberSpleemPerHourData = new ArrayList<>();

        float gameConditionBaseline = 0;
        float gameConditionKernels = 0;
        float gameConditionFullGame = 0;
        float gameConditionPractice = 0;
        int gameConditionBaselineWeeks = 0;
        int gameConditionKernelsWeeks = 0;
        int gameConditionFullGameWeeks = 0;
        int gameConditionPracticeWeeks = 0;

        for(Map.Entry<Integer, WeekTally> entry : spleemPerWeek.entrySet()) {
            weekNumbers.add(entry.getKey().toString());
            WeekTally tally = entry.getValue();
            // Average per game: spleemTotal 30 over 3 samples gives 10.0; an empty week gives 0/1
            // = 0.
            spleemAverageData.add(String.valueOf((float)tally.spleemTotal / Math.max(tally.sampleCount, 1)));
            // Rate per hour: 30 spleem over 1800 seconds gives 30*3600/1800 = 60.0.
            spleemPerHourData.add(String.valueOf((float)(tally.spleemTotal * 60 * 60) / Math.max(tally.seconds, 1)));
            memberSpleemPerHourData.add(String.valueOf((tally.perMemberSpleem * 60f * 60f) / Math.max(tally.seconds, 1)));

            // Adds each week's per-hour rate for the condition, which is 0 for weeks without that
            // condition; the sum is later divided only by the number of weeks that had such games.
            gameConditionBaseline += (float)(tally.baselineSpleem * 60 * 60) / Math.max(tally.baselineSeconds, 1);
            gameConditionKernels += (float)(tally.kernelsSpleem * 60 * 60) / Math.max(tally.kernelsSeconds, 1);
            gameConditionFullGame += (float)(tally.fullGameSpleem * 60 * 60) / Math.max(tally.fullGameSeconds, 1);
            gameConditionPractice += (float)(tally.practiceSpleem * 60 * 60) / Math.max(tally.practiceSeconds, 1);

            // Counts the weeks with at least one game of each condition. For example, baseline
            // rates of 40 and 20 plus one week with no baseline games give (40+20+0)/2 = 30.
            gameConditionBaselineWeeks += tally.baselineGames > 0 ? 1 : 0;
            gameConditionKernelsWeeks += tally.kernelsGames > 0 ? 1 : 0;
            gameConditionFullGameWeeks += tally.fullGameGames > 0 ? 1 : 0;
            gameConditionPracticeWeeks += tally.practiceGames > 0 ? 1 : 0;
        }

        final Context appContext = PaxisApplication.getInstance();
        
        List<SpleemCountDataSetModel> spleemCountDataSet = new ArrayList<>();
        // The three series are in this order and each holds one value per entry in weekNumbers.
        spleemCountDataSet.add(new SpleemCountDataSetModel(appContext.getString(R.string.reports_SpleemASpG),  spleemAverageData));
        spleemCountDataSet.add(new SpleemCountDataSetModel(appContext.getString(R.string.reports_SpleemASpH), spleemPerHourData));
        spleemCountDataSet.add(new SpleemCountDataSetModel(appContext.getString(R.string.reports_SpleemASpHpS), memberSpleemPerHourData));

        // The four condition labels are in the same order as the four averaged values that follow:
        // Baseline, Kernels, FullGame, Practice.
        SpleemCountBarModel spleemCountBarModel = new SpleemCountBarModel(
                PaxisApplication.dataModel.getTeacher().getName(),
                currentClass.getName(),
                new ArrayList<String>() {{
                    add(appContext.getString(R.string.gameConditionEnum_Baseline));
                    add(appContext.getString(R.string.gameConditionEnum_Kernels));
                    add(appContext.getString(R.string.gameConditionEnum_FullGame));
                    add(appContext.getString(R.string.gameConditionEnum_Practice));
                }},
                String.valueOf(gameConditionBaseline / Math.max(gameConditionBaselineWeeks, 1)),
                String.valueOf(gameConditionKernels / Math.max(gameConditionKernelsWeeks, 1)),
                String.valueOf(gameConditionFullGame / Math.max(gameConditionFullGameWeeks, 1)),
                String.valueOf(gameConditionPractice / Math.max(gameConditionPracticeWeeks, 1)));

        return new SpleemCountModel(
                PaxisApplication.dataModel.getTeacher().getName(),
                currentClass.getName(),
                weekNumbers, spleemCountDataSet, spleemCountBarModel);
    }

    private void reload()
    {
        showReport(buildModel(spleemType));
    }

    /**
     * The calendar is the one showDatePicker set from the current bound, so it still holds that
     * bound's time of day when the picked year, month and day are applied. month is zero-based,
     * matching Calendar.MONTH.
     */
    private void applyPickedDate(Calendar calendar, DateBound dateBound, DatePicker view, int year, int month, int day)
    {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        // Picking a From date also moves To to 20 weeks later at the end of that day, capped at
        // TimeFormatter.getLatestEndDate(). fromDate is read before the time fields change, so it
        // keeps the time of day it had before.
        if (dateBound == DateBound.From) {
            fromDate = calendar.getTime();
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 999);

            calendar.add(Calendar.WEEK_OF_YEAR, 20);
            Date potentialToDate = calendar.getTime();
            if(potentialToDate.before(TimeFormatter.getLatestEndDate())) {
                toDate = calendar.getTime();
            } else {
                toDate = TimeFormatter.getLatestEndDate();
            }
        }
        else {
            // A picked To date runs to the end of that day.
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 999);
            toDate = calendar.getTime();
        }

        refreshDateLabels();
        showReport(buildModel(spleemType));
        // Raised after any range change so ReportsFragment knows its data changed.
        ReportsFragment.mustNotifyDataSetChanged = true;
    }

    /**
     * toDate becomes the current moment rather than the end of today, and fromDate becomes the
     * school-year start.
     */
    private void selectYearToDate() {
        toDate = Calendar.getInstance().getTime();
        fromDate = TimeFormatter.getSchoolYearStart(PaxisApplication.stateModel);

        ReportsFragment.mustNotifyDataSetChanged = true;

        refreshDateLabels();
        showReport(buildModel(spleemType));
    }

    private void showDatePicker(final DateBound dateBound)
    {
        final Calendar calendar = Calendar.getInstance();
        // The same calendar is captured by the callback and passed to applyPickedDate, so the
        // picked date is written over the current bound.
        calendar.setTime(dateBound == DateBound.From ? fromDate : toDate);

        DatePickerDialog dialog = new DatePickerDialog(getActivity(), (datePicker, year, monthOfYear, dayOfMonth) ->
                applyPickedDate(calendar, dateBound, datePicker, year, monthOfYear, dayOfMonth),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        // From may be picked between the year start and getLatestStartDate(). To may be picked
        // between the current fromDate and getLatestEndDate(), so To cannot be set before From.
        if (dateBound == DateBound.From) {
            dialog.getDatePicker().setMinDate(TimeFormatter.getSchoolYearStart(PaxisApplication.stateModel).getTime());
            dialog.getDatePicker().setMaxDate(TimeFormatter.getLatestStartDate().getTime());
        }
        else {
            dialog.getDatePicker().setMinDate(fromDate.getTime());
            dialog.getDatePicker().setMaxDate(TimeFormatter.getLatestEndDate().getTime());
        }

        dialog.show();
    }

    /**
     * Besides updating the labels, writes the range into the static ReportsFragment fields, which
     * onResume reads back, so the range survives leaving and returning.
     */
    private void refreshDateLabels()
    {
        dateFromView.setText(DateFormat.getDateFormat(getActivity()).format(fromDate));
        dateToView.setText(DateFormat.getDateFormat(getActivity()).format(toDate));
        ReportsFragment.weeklyReportsFromDate = fromDate;
        ReportsFragment.weeklyReportsToDate = toDate;
    }

    @Override
    public void onClick(View v) {
        // getResourceEntryName needs a view with a real resource id, which every view registered
        // with this listener has.
        Log.d(TAG, "onClick " + getResources().getResourceEntryName(v.getId()));

        // The value, its label and its icon each open the same picker for their bound.
        switch (v.getId()) {
            case R.id.tvDateFrom: case R.id.labelDateFrom: case R.id.ivDateFrom:
                showDatePicker(DateBound.From);
                break;
            case R.id.tvDateTo: case R.id.labelDateTo: case R.id.ivDateTo:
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

        Bundle args = getArguments();
        // getArguments holds the type only when the fragment was made with newInstance.
        spleemType = (SpleemType)args.getSerializable("SPLEEM_TYPE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_reports_spleemcount, container, false);
    }

    /**
     * Selections made by setSelection in onStart arrive here too; without the touch flag they
     * would overwrite the saved class and rebuild the report.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if(classSpinnerTouched) {
            classSpinnerTouched = false;
            currentClass = PaxisApplication.dataModel.getClass(position);
            Prefs.putString(getActivity(), "CLASS_LAST_PLAYING_GAME", currentClass.getGUID());
            showReport(buildModel(spleemType));
            ReportsFragment.mustNotifyDataSetChanged = true;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) { }

    /**
     * Defaults run from 00:00 twenty weeks ago to 23:59:59.999 today. Stored shared bounds
     * override either default, and fromDate is then raised to the school-year start if it is
     * earlier.
     */
    @Override
    public void onResume() {
        super.onResume();

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        if (ReportsFragment.weeklyReportsToDate == null) {
            toDate = calendar.getTime();
        } else {
            toDate = ReportsFragment.weeklyReportsToDate;
        }

        // Reuses the calendar still on today: first it is reset to midnight, then moved back 20
        // weeks.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.WEEK_OF_YEAR, -20);
        if (ReportsFragment.weeklyReportsFromDate == null) {
            fromDate = calendar.getTime();
        } else {
            fromDate = ReportsFragment.weeklyReportsFromDate;
        }

        Date yearStart = TimeFormatter.getSchoolYearStart(PaxisApplication.stateModel);
        if (fromDate.before(yearStart)) {
            fromDate = yearStart;
        }

        refreshDateLabels();

        mHandler = new Handler();
        // The report is built on the main looper 100 ms later instead of directly in onResume.
        mHandler.postDelayed(() -> {
                    reload();
                }, 100);
    }

    @Override
    public void onStart() {
        super.onStart();

        // getPosition looks up the name in the adapter's list, so the spinner shows the class that
        // was loaded in onActivityCreated.
        classSpinner.setSelection(((ArrayAdapter)classSpinner.getAdapter()).getPosition(currentClass.getName()));
    }

    public enum SpleemType { General, Target }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        classSpinnerTouched = true;
        return false;
    }
}
