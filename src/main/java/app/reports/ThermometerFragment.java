/*
 * Shows one goal of the selected class as a thermometer in a WebView and lets the user page
 * through the class's goals, add one or edit one. goalIndex and goalCount hold the position among
 * classModel's goals. Each change calls buildThermometer, which sums the PAX seconds of the
 * class's games inside the goal's dates, and then showThermometer, which renders the model from an
 * HTML asset and updates the Prev and Next buttons. The add button and page links to
 * editThermometer.html open GoalDialogFragment, and an OK result from it reloads the class and
 * returns to the first goal.
 */
package app.reports;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.synerio.android.gbg.Models.ClassModel;
import com.synerio.android.gbg.Models.GameModel;
import com.synerio.android.gbg.Models.GoalModel;
import com.synerio.android.gbg.Models.Reports.ThermometerModel;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.gbg.partners.R;

import java.util.Calendar;

import common.BaseFragment;
import app.dialogs.GoalDialogFragment;
import app.screens.ReportsFragment;
import common.Prefs;
import common.TimeFormatter;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ThermometerFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ThermometerFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, View.OnTouchListener {


    private static final String TAG = ThermometerFragment.class.getSimpleName();

    private ClassModel classModel;
    private Spinner classSpinner;
    private boolean classSelectionPending = false;
    private WebView webView;
    private Context context;

    /**
     * goalIndex picks the goal shown; goalCount mirrors classModel.getGoals().size() and is reset
     * whenever classModel is.
     */
    private int goalIndex = 0, goalCount = 0;


    private Button addButton, prevButton, nextButton;

    /**
     * GUID of classModel, kept in step with it and passed to the goal dialog.
     */
    private String classGuid;

    /**
     * Reads the named asset and replaces every occurrence of the placeholder with the model
     * serialized by Gson.
     */
    private String loadTemplate(String templateName, ThermometerModel thermometerModel)
    {
        String html = TimeFormatter.readAssetFile(templateName, context);
        Gson gson = new Gson();
        html = html.replace("@@JsonData@@", gson.toJson(thermometerModel));
        return html;
    }

    private void showThermometer(ThermometerModel thermometerModel)
    {
        // Publishes the model in a ReportsFragment static, then renders and refreshes the nav
        // buttons for the current goalIndex.
        ReportsFragment.thermometerModel = thermometerModel;
        String html = loadTemplate("paxThermometer.html", thermometerModel);

        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
        updateNavButtons();
    }

    /**
     * Returns an empty ThermometerModel when index is not below the goal count, for example when
     * the class has no goals.
     */
    private ThermometerModel buildThermometer(int index)
    {
        ThermometerModel t = new ThermometerModel();
        if(classModel.getGoals().size() > index) {
            GoalModel goal = classModel.getGoal( index );

            int paxSeconds = 0;
            for(GameModel g : PaxisApplication.gamesModel.getGames()) {
                // Only Game-type games of this class strictly inside the goal's from and to dates
                // count.
                if (g.getClassGUID().equals(classModel.getGUID()) && g.getDatePlayed().after(goal.getDateFrom()) && g.getDatePlayed().before(goal.getDateTo()) && g.getGameType() == GameModel.GameTypeEnum.Game) {
                    paxSeconds += g.getPAXseconds();
                }
            }
            // Worked example: a 30-minute goal and 900 PAX seconds give 15 minutes and a percent
            // of 900 * 100 / (30 * 60) = 50, using integer division. Math.max(goal, 1) avoids a
            // zero divisor. Days elapsed and days remaining are both measured from now.
            t = new ThermometerModel(PaxisApplication.dataModel.getTeacher().getName()
                , classModel.getName()
                , goal.getGUID()
                , goal.getName()
                , goal.getGoal()
                , Math.round( paxSeconds / 60.0f)
                , ( paxSeconds * 100 / (Math.max(goal.getGoal(), 1) * 60))
                , TimeFormatter.daysBetween(goal.getDateFrom(), Calendar.getInstance().getTime())
                , TimeFormatter.daysBetween(Calendar.getInstance().getTime(), goal.getDateTo())
            );
        }

        return t;
    }

    private void refreshThermometer()
    {
        showThermometer(buildThermometer( goalIndex ));
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment ThermometerFragment.
     */
    public static ThermometerFragment newInstance() {
        ThermometerFragment fragment = new ThermometerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    public ThermometerFragment() {
        // Required empty public constructor
    }


    /**
     * Intercepts page links to the edit page. The GUID is the text after "GUID=", and the global
     * thermometer id opens nothing. Returning true keeps the WebView on the current page.
     */
    private class ThermometerWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.contains("editThermometer.html")) {
                //we want to show the add / edit thermometer method...
                String guid = url.substring(url.indexOf("GUID=") + 5);
                if(!guid.equals("THERMOMETHER_GLOBAL")) {
                    openGoalDialog(guid);
                }
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    }

    private void openGoalDialog(String goalGuid)
    {
        // Request code 38 ties the dialog's result to the check in onActivityResult; the add
        // button passes "THERMOMETHER_NEW" instead of a goal GUID.
        GoalDialogFragment fragment = GoalDialogFragment.newInstance(classGuid, goalGuid);
        fragment.setTargetFragment( this, 38 );
        fragment.show( getFragmentManager(), "GoalDialogFragment");

    }

    private void updateNavButtons()
    {
        // Example: with 3 goals, index 0 hides Prev and index 2 hides Next; with no goals both are
        // hidden.
        if(goalIndex == 0) {
            prevButton.setVisibility(View.INVISIBLE);
        } else {
            prevButton.setVisibility(View.VISIBLE);
        }
        if(goalIndex >= goalCount - 1) {
            nextButton.setVisibility(View.INVISIBLE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View v = getView();

        webView = v.findViewById(R.id.webview);
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);

        // The client must be in place before the first load so that edit links are intercepted.
        webView.setWebViewClient(new ThermometerWebClient());

        classGuid = Prefs.getString(getActivity(), "CLASS_LAST_PLAYING_GAME", "");
        classModel = PaxisApplication.dataModel.getClass(classGuid);
        classModel = ReportsFragment.ensureClassModel(getActivity(), classModel);
        // classGuid is taken from the final model so it matches classModel even when
        // ensureClassModel returns a different class.
        classGuid = classModel.getGUID();

        classSpinner = v.findViewById(R.id.tvClassName);

        ArrayAdapter<String> classArrayAdaper = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, PaxisApplication.dataModel.getClassesNames().toArray(new String[0]));
        classArrayAdaper.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        classSpinner.setAdapter(classArrayAdaper);
        classSpinner.setOnTouchListener(this);
        classSpinner.setOnItemSelectedListener(this);

        addButton = v.findViewById(R.id.btnAddThermometer);
        addButton.setOnClickListener(this);

        prevButton = v.findViewById(R.id.btnPrev);
        nextButton = v.findViewById(R.id.btnNext);

        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        goalCount = classModel.getGoals().size();
        // Opens on the last goal, or index 0 when there are none.
        goalIndex = Math.max(goalCount - 1, 0);

        // The first render runs 100 ms later on this thread's looper rather than here.
        new android.os.Handler().postDelayed(
                this::refreshThermometer, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if(requestCode == 38) {
            if(resultCode == Activity.RESULT_OK) {
                // The class is re-read from dataModel by GUID so goal changes from the dialog
                // show, and paging restarts at the first goal.
                classModel = PaxisApplication.dataModel.getClass(classGuid);
                goalCount = classModel.getGoals().size();
                goalIndex = 0;
                showThermometer( buildThermometer(goalIndex) );
            }
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick " + getResources().getResourceEntryName(v.getId()));
        switch(v.getId())
        {
            case R.id.btnAddThermometer:
                openGoalDialog("THERMOMETHER_NEW");
                break;
            case R.id.btnNext:
                // The upper clamp is goalCount, one past the last goal, where buildThermometer
                // yields an empty model; updateNavButtons hides Next once goalIndex reaches
                // goalCount - 1.
                goalIndex = Math.min(goalIndex + 1, goalCount);
                showThermometer(buildThermometer(goalIndex));
                break;
            case R.id.btnPrev:
                goalIndex = Math.max(goalIndex - 1, 0);
                showThermometer(buildThermometer(goalIndex));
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
        return inflater.inflate(R.layout.fragment_reports_paxminutes, container, false);
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Acts only after a touch armed the flag. A class change resets paging to the first goal
        // and saves the class under the Prefs key read in onActivityCreated.
        if(classSelectionPending) {
            classSelectionPending = false;
            classModel = PaxisApplication.dataModel.getClass(position);
            classGuid = classModel.getGUID();
            Prefs.putString(getActivity(), "CLASS_LAST_PLAYING_GAME", classModel.getGUID());
            goalCount = classModel.getGoals().size();
            goalIndex = 0;
            showThermometer( buildThermometer(goalIndex) );
            ReportsFragment.mustNotifyDataSetChanged = true;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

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
