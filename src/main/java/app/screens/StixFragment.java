/*
 * Picks a random student from the chosen class and reveals the name after a short video. onCreate
 * restores the last class by the GUID kept in Prefs, and onActivityCreated binds the views, checks
 * that the class has enough students and publishes the state. Each Next tap picks a student not
 * used since the last reset and plays the full video the first time after a class choice and the
 * reduced one afterwards. The name is shown when playback completes. The selected class and
 * current pick are sent through SocketClient whenever they change and again each time the socket
 * connects.
 */
package app.screens;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import app.Analytics;
import app.EventBus;
import app.SocketClient;
import common.BaseFragment;

import com.synerio.android.gbg.Activities.PlayVideoActivity;
import com.synerio.android.gbg.Activities.RecipeCardActivity;
import com.synerio.android.gbg.Models.ClassModel;
import com.synerio.android.gbg.Models.StudentModel;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.gbg.partners.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import common.Prefs;

public class StixFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = StixFragment.class.getSimpleName();

    /**
     * Set in onCreate and on a picker choice; stays null when there are no classes.
     */
    private ClassModel selectedClass;
    private TextView classNameView;
    private AppCompatTextView childNameView;
    private Button nextButton;
    private StudentModel currentStudent;
    private VideoView videoView;
    private View videoHideView;
    /**
     * True until the first Next after a class choice, and decides between the full and the reduced
     * video.
     */
    private boolean firstPlay = true;
    /**
     * Indexes into the class's student list picked since the last reset; cleared when all have
     * been used or when the class name is tapped.
     */
    private List<Integer> usedIndexes=new ArrayList<>();

    private void validateStudentCount() {

        // Next is made visible first so that choosing a class with enough students brings it back
        // after an earlier hide.
        nextButton.setVisibility(View.VISIBLE);
        // Fewer than three students, or no class at all, hides Next, which also keeps
        // pickRandomStudent from running on an empty list.
        if (selectedClass == null || selectedClass.getStudents().size()<3) {

            nextButton.setVisibility(View.GONE);

            AlertDialog.Builder
                    dlg=new AlertDialog.Builder(getActivity());

            dlg.setMessage(R.string.stixNoStudents)
                    .setPositiveButton(R.string.dialog_OK, StixFragment::onNoStudentsOk);

            AlertDialog d =dlg.create();
            d.show();
        }
    }

    /**
     * The no-students dialog needs no action on OK beyond the dismissal AlertDialog performs
     * itself.
     */
    private static void onNoStudentsOk(DialogInterface dialog, int which) {

    }
    /**
     * Draws until it hits an unused index. Example with three students and used [0,2]: draws
     * repeat until 1 comes up, giving [0,2,1]; the next call sees 3 >= 3, resets, and any of the
     * three can come up again.
     */
    private StudentModel pickRandomStudent() {



        // Select a student not picked since the last reset
        List<StudentModel>  students = selectedClass.getStudents();

        if(usedIndexes.size() >= students.size())
        {
            usedIndexes = new ArrayList<>();
        }

        int studentIndex = 0;
        do {
            Random randomGenerator = new Random();
            studentIndex = randomGenerator.nextInt(students.size());
        } while(usedIndexes.contains(studentIndex));
        usedIndexes.add(studentIndex);

        return students.get(studentIndex);
    }

    private void hideVideo() {
        videoHideView.setVisibility(View.GONE);
    }

    private void onVideoPrepared(MediaPlayer mp) {
        // Hide the cover view 100 ms after the video is prepared
        new Handler().postDelayed(this::hideVideo, 100);
    }

    /**
     * The picked name is shown only when the video ends. currentStudent then becomes null, so any
     * later publishState sends no student until the next play. A tap on the class name during the
     * video has already dropped the pick, so no name is shown then.
     */
    private void onVideoCompleted(MediaPlayer mp) {
        if (currentStudent == null) {
            return;
        }

        childNameView.setText(currentStudent.getName());
        childNameView.setVisibility(View.VISIBLE);
        currentStudent =null;
    }

    /**
     * which is the tapped position in the class name list and is used directly as the index for
     * dataModel.getClass, so it relies on getClassesNames listing classes in that same order.
     * Storing the GUID lets onCreate restore this class next time.
     */
    private void onClassSelected(DialogInterface dialog, int which) {
        selectedClass = PaxisApplication.dataModel.getClass(which);
        Prefs.putString(getActivity(), "CLASS_LAST_PLAYING_GAME", selectedClass.getGUID());
        classNameView.setText(selectedClass.getName());

        validateStudentCount();

        // firstPlay is reset so the next Next plays the full video; the name is hidden and the
        // cover shown again before the new state is published.
        firstPlay = true;

        childNameView.setVisibility(View.GONE);
        videoHideView.setVisibility(View.VISIBLE);
        publishState();
    }

    private static void hideStixHelp(View helpLayer, View helpClassText, View helpNext, View helpNextText, View root) {
        helpLayer.setVisibility(View.GONE);
        helpClassText.setVisibility(View.GONE);
        helpNext.setVisibility(View.GONE);
        helpNextText.setVisibility(View.GONE);
    }

    public static StixFragment newInstance() {
        return new StixFragment();
    }

    private void playVideo(boolean reducedVideo) {

        currentStudent=pickRandomStudent();

        childNameView.setVisibility(View.GONE);

        String packageName=getActivity().getPackageName();
        String uriString=new StringBuilder().
                append(ContentResolver.SCHEME_ANDROID_RESOURCE).append("://").append(packageName)
                .append("/").append(reducedVideo ? R.raw.stix_reduced : R.raw.stix).toString();
        videoView.setVideoURI(Uri.parse(uriString));
        videoView.start();
        videoView.setOnPreparedListener(this::onVideoPrepared);
        videoView.setOnCompletionListener(this::onVideoCompleted);
        // Sends the pick while the video is still playing, before the name appears on screen.
        publishState();
    }

    /**
     * Choosing a name calls onClassSelected; dismissing the dialog leaves the class unchanged.
     */
    private void showClassPicker() {
        AlertDialog.Builder   builder = new AlertDialog.Builder(getActivity());
        CharSequence[] names=PaxisApplication.dataModel.getClassesNames().toArray(new CharSequence[0]);
        builder.setTitle(R.string.gameSelectClass)

                .setItems(names, this::onClassSelected)
                .create().show();
    }

    private void showHelpIfFirstVisit() {
        if(Prefs.getBoolean(getActivity(),"HELP_STIX_FIRST_VISIT",true)) {
            showHelp();
            Prefs.putBoolean(getActivity(),"HELP_STIX_FIRST_VISIT",false);
        }
    }

    private void showHelp()
    {
        final View root=getView();

        final View helpLayer=root.findViewById(R.id.helpLayer);
        final View helpClassText=root.findViewById(R.id.help_stix_class_text);
        final View helpNext=root.findViewById(R.id.help_next);
        final View helpNextText=root.findViewById(R.id.help_next_text);

        helpLayer.setVisibility(View.VISIBLE);
        helpClassText.setVisibility(View.VISIBLE);
        helpNext.setVisibility(View.VISIBLE);
        helpNextText.setVisibility(View.VISIBLE);



        helpLayer.setOnClickListener(clicked -> hideStixHelp(helpLayer, helpClassText, helpNext, helpNextText, clicked));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().setTitle(R.string.app_name);
        // Views are looked up here, so every handler that touches them depends on this having run.
        // selectedClass is set earlier, in onCreate, and stays null when there are no classes.
        View root=getView();

        classNameView=root.findViewById(R.id.className);
        classNameView.setText(selectedClass != null ? selectedClass.getName() : "");
        classNameView.setOnClickListener(this);

        nextButton=root.findViewById(R.id.btnNext);
        nextButton.setOnClickListener(this);

        videoView=root.findViewById(R.id.videoView);
        videoHideView=root.findViewById(R.id.videoViewHide);
        childNameView=root.findViewById(R.id.tvChild);
        childNameView.setVisibility(View.GONE);

        root.findViewById(R.id.btnVideo).setOnClickListener(this);
        root.findViewById(R.id.btnRecipe).setOnClickListener(this);

        // Runs after nextButton is bound, so a missing or too small class hides Next from the
        // start.
        validateStudentCount();

        publishState();

        showHelpIfFirstVisit();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        Log.d(TAG, "onClick " + getResources().getResourceEntryName(v.getId()));
        // Only the four views registered in onActivityCreated reach this switch; btnVideo and
        // btnRecipe set an intent that is started afterwards, and the other two leave it null.
        switch(v.getId()) {
            case R.id.btnNext:
                Analytics.getInstance().logSimpleEvent("Stix", "Play");
                // Example: right after a class choice firstPlay is true, so this calls
                // playVideo(false) for the full clip; the flag then stays false until another
                // class is chosen.
                playVideo(!firstPlay);
                firstPlay = false;

                break;

            case R.id.btnVideo:
                intent=PlayVideoActivity.createIntent(getActivity(),getString(R.string.video_Stix));
                break;

            case R.id.btnRecipe:
                intent= RecipeCardActivity.createIntent(getActivity(), getString(R.string.recipeCard_Stix));
                break;

            case R.id.className:
                showClassPicker();
                // These resets run as soon as the picker opens, since show does not wait for a
                // choice, so the repeat history and current pick are cleared even if the picker is
                // dismissed. Clearing currentStudent also stops a running video from showing a
                // name when it completes.
                usedIndexes = new ArrayList<Integer>();
                currentStudent = null;

                break;
        }

        if(intent!=null)
            startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Restores the class by its saved GUID. If none matches and classes exist, it falls back
        // to the first class and stores that GUID; with no classes selectedClass stays null and
        // validateStudentCount later hides Next.
        String guid=Prefs.getString(getActivity(),"CLASS_LAST_PLAYING_GAME","");

        // Check for valid class
        ClassModel model=PaxisApplication.dataModel.getClass(guid);

        if(model==null && PaxisApplication.dataModel.getClasses().size()>0) {
            String guidFirst = PaxisApplication.dataModel.getClass(0).getGUID();
            model = PaxisApplication.dataModel.getClass(guidFirst);
            selectedClass=model;
            Prefs.putString(getActivity(), "CLASS_LAST_PLAYING_GAME", model.getGUID());
        }

        selectedClass=model;
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_help, menu);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stix, container,false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_help:
                showHelp();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Analytics.getInstance().logScreenView(getActivity(), "Stix");
    }

    @Override
    public void onStart() {
        super.onStart();

        // Each socket connection republishes the state, so a new connection receives the current
        // class and pick.
        subscriptions.add
        (
                EventBus.getInstance().subscribeSignal("SOCKET_CONNECTED", this::publishState)
        );
    }

    /**
     * Either argument may be null: selectedClass when there are no classes, and currentStudent
     * before the first Next, after each video completes and after the class name is tapped.
     */
    private void publishState() {
        SocketClient.getInstance().sendStixState(selectedClass, currentStudent);
    }
}
