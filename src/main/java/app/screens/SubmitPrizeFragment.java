/*
 * Collects a prize proposal, sends it to the server, and then adds it to the locally saved prize
 * list. Tags are picked in a multi-choice dialog whose checked positions are kept in selectedTags.
 * Those positions become names for display and a comma-separated list of tag IDs for the request.
 * While the form is open the host's drawer is set to Anonim, and cancel and every server result
 * set it back to None. A successful submit appends the new prize to the prizes model, saves it,
 * and goes back to the previous screen four seconds later.
 */
package app.screens;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.synerio.android.gbg.MainActivity;
import com.synerio.android.gbg.MainCallback;
import com.synerio.android.gbg.Models.PrizeModel;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.android.gbg.Requests.ApiRequests;
import com.synerio.android.gbg.Requests.SubmitPrizeCallback;
import com.synerio.gbg.partners.R;

import common.NavigationGuard;
import common.TimeFormatter;

/**
 * Form for proposing a new prize. It takes a name, directions and at least one tag, and sends them
 * with the teacher's stored email and password. canNavigateAway always returns true.
 */
public class SubmitPrizeFragment extends Fragment implements View.OnClickListener, NavigationGuard
{
    private static final String TAG = SubmitPrizeFragment.class.getSimpleName();

    private ProgressBar progressBar;

    private EditText    nameInput;
    private EditText    directionsInput;
    private Button      submitButton;
    private Button      cancelButton;

    private TextView    tagsView;

    /**
     * The host activity, set in onAttach and cleared in onDetach; the server callbacks check
     * isAdded before using it.
     */
    private MainCallback callback;

    /**
     * Dialog list positions that are checked, each stored with the value true; null until the
     * first OK in the tag dialog.
     */
    private SparseBooleanArray selectedTags;

    public SubmitPrizeFragment()
    {

    }

    public static SubmitPrizeFragment newInstance()
    {
        final SubmitPrizeFragment fragment = new SubmitPrizeFragment();

        final Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_submitprize, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().setTitle(R.string.app_name);

        final View view = getView();

        nameInput = view.findViewById(R.id.etName);
        directionsInput = view.findViewById(R.id.etDirections);

        tagsView = view.findViewById(R.id.tvTags);
        tagsView.setOnClickListener(this);

        submitButton = view.findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(this);

        cancelButton = view.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);

        progressBar = view.findViewById(R.id.progressBar);

        // Set once the views are bound; it is reset to None on cancel or on any server result.
        callback.setDrawerMode(MainActivity.DrawerMode.Anonim);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing at attach time lets every later callback.setDrawerMode call assume the host
        // implements MainCallback.
        if (!(context instanceof MainCallback)) {
            throw new RuntimeException(context.toString() + " must implement MainCallback");
        }

        callback = (MainCallback) context;
    }

    /**
     * Keys are positions in the dialog list and are used as indices into getTags(), so that list
     * and getTagsStrings(false) must share the same order. At least one entry is needed, since the
     * last ID is appended outside the loop, and submitPrize checks this. SparseBooleanArray keeps
     * keys ascending, so positions {1, 3} with IDs 7 and 12 give "7,12".
     */
    private String getTagIds()
    {
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < selectedTags.size() - 1; i++)
        {
            builder.append(PaxisApplication.prizesModel.getTags().get(selectedTags.keyAt(i)).getTagID());
            builder.append(",");
        }

        builder.append(PaxisApplication.prizesModel.getTags().get(selectedTags.keyAt(selectedTags.size() - 1)).getTagID());

        return builder.toString();
    }

    /**
     * Walks the selection the same way as getTagIds but joins names with ", "; an empty selection
     * gives the no-tags text instead.
     */
    private String getTagNamesText()
    {
        if (selectedTags.size() <= 0)
        {
            return getString(R.string.submitprize_NoTagsSelected);
        }

        final StringBuilder tags = new StringBuilder();

        for (int i = 0; i < selectedTags.size() - 1; i++)
        {
            tags.append(PaxisApplication.prizesModel.getTags().get(selectedTags.keyAt(i)).getTagName());
            tags.append(", ");
        }

        tags.append(PaxisApplication.prizesModel.getTags().get(selectedTags.keyAt(selectedTags.size() - 1)).getTagName());

        return tags.toString();
    }

    /**
     * Rebuilds the selection from scratch on each OK. The dialog opens with nothing checked, so
     * confirming it with no boxes ticked clears an earlier choice, while Cancel keeps it.
     */
    private void onTagsSelected(DialogInterface dialog, int which)
    {
        final SparseBooleanArray checked = ((AlertDialog) dialog).getListView().getCheckedItemPositions();

        // Positions that were checked and then unchecked stay in the array with a false value
        selectedTags = new SparseBooleanArray();
        for (int i = 0; checked != null && i < checked.size(); i++)
        {
            if (checked.valueAt(i))
            {
                selectedTags.put(checked.keyAt(i), true);
            }
        }

        tagsView.setText(getTagNamesText());
    }

    private void showTagDialog()
    {
        // The list from getTagsStrings(false) supplies the positions that onTagsSelected stores.
        // No listener is set on the items, and the selection is read from the list view only when
        // OK is pressed.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(R.string.granny_SelectFilters_Title)
        .setMultiChoiceItems(PaxisApplication.prizesModel.getTagsStrings(false), null, null)
        .setPositiveButton(R.string.dialog_OK, (dialog, which) -> onTagsSelected(dialog, which))
        .setNegativeButton(R.string.dialog_Cancel, null);

        builder.create().show();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show)
    {
        // Fades the bar over the platform's short animation time and sets its visibility again
        // when the fade ends.
        int duration = getResources().getInteger(android.R.integer.config_shortAnimTime);

        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        progressBar.animate().setDuration(duration).alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
            }});
    }

    private void submitPrize()
    {
        // Rejects the form with a toast when no tag is selected or the name is empty; this guard
        // is what lets getTagIds assume a selection.
        if ((selectedTags == null || selectedTags.size() <= 0) || (nameInput.getText().length() <= 0 || directionsInput.getText().length() < 0))
        {
            Toast.makeText(getActivity(), R.string.submitprize_Alert, Toast.LENGTH_LONG).show();
            return;
        }

        final String tagIds = getTagIds();

        // The teacher's email goes into the prize model, and together with the password it also
        // goes into the request.
        final PrizeModel prizeModel = new PrizeModel(nameInput.getText().toString(), tagIds, directionsInput.getText().toString(), PaxisApplication.dataModel.getTeacher().geteMail());

        showProgress(true);
        ApiRequests.submitPrize(getActivity(), PaxisApplication.dataModel.getTeacher().geteMail(), PaxisApplication.dataModel.getTeacher().getPassword(), prizeModel, (new SubmitPrizeCallback() {
            // The activity can be gone when the delayed call runs four seconds later, and then
            // nothing happens.
            private void returnToPrevious()
            {
                if (getActivity() != null)
                {
                    getActivity().onBackPressed();
                }
            }

            @Override
            public void onError(String message) {
                // Responses can arrive after the fragment is detached and callback is null, so
                // isAdded guards every use of the activity and callback in these handlers.
                if (isAdded())
                {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                    showProgress(false);

                    callback.setDrawerMode(MainActivity.DrawerMode.None);
                }
            }

            @Override
            public void onSuccess(String message) {
                if (isAdded())
                {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                    showProgress(false);
                    // Waits four seconds, leaving the success toast over the form, before going
                    // back.
                    new Handler().postDelayed(() -> returnToPrevious(), 4000);

                    // Only a successful submit changes the local model, and the model is saved at
                    // once so the stored copy holds the new prize.
                    PaxisApplication.prizesModel.getPrizesFrmomSite().add(prizeModel);
                    TimeFormatter.savePrizesModel(getActivity(), PaxisApplication.prizesModel);

                    callback.setDrawerMode(MainActivity.DrawerMode.None);
                }
            }

            @Override
            public void onNoConnectivity() {
                if (isAdded())
                {
                    Toast.makeText(getActivity(), R.string.service_noConnection, Toast.LENGTH_LONG).show();
                    showProgress(false);

                    callback.setDrawerMode(MainActivity.DrawerMode.None);
                }
            }

            @Override
            public void onFailure() {
                if (isAdded())
                {
                    Toast.makeText(getActivity(), R.string.service_failure, Toast.LENGTH_LONG).show();
                    showProgress(false);

                    callback.setDrawerMode(MainActivity.DrawerMode.None);
                }
            }
        }));
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btnCancel:
                // The drawer mode is reset before leaving, because cancel does not pass through
                // the server callbacks that otherwise reset it.
                callback.setDrawerMode(MainActivity.DrawerMode.None);
                getActivity().onBackPressed();
                break;
            case R.id.btnSubmit:
                submitPrize();
                break;
            case R.id.tvTags:
                showTagDialog();
                break;
            default:break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment keeps no reference to the activity.
        callback = null;
    }

    @Override
    public boolean canNavigateAway() {
        return true;
    }
}
