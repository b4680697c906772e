/*
 * Edits the description and category of one vision behavior of a class. onCreate looks up the
 * behavior by class GUID, vision id and behavior id, or builds a new one of the given type when
 * none is found. onCreateDialog then fills the form from it, so onCreate must run first. Tapping a
 * category icon or label sets the behavior's category at once and refreshes the shown category. OK
 * with a non-empty description hands the ids, text, type and category to the parent fragment
 * manager as a fragment result under EDIT_BEHAVIOR_REQUEST_KEY; the description is carried only in
 * that result.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.synerio.android.gbg.Models.VisionBehaviorModel;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.gbg.partners.R;

public class VisionBehaviorFragment extends DialogFragment implements View.OnClickListener {

    private String classGuid;
    private int visionId;
    private int behaviorId;
    private VisionBehaviorModel.TypeEnum behaviorType;
    private VisionBehaviorModel behavior;
    /**
     * Chooses between the two drawables for the Do category, both in the category view and on its
     * picker icon.
     */
    private boolean isPax;
    private static final String TAG = VisionBehaviorFragment.class.getSimpleName();

    private EditText descriptionField;
    private TextView categoryText;
    private ImageView categoryIcon;

    /**
     * Do, and any other category, falls to the default branch, where isPax picks the do or the
     * less drawable.
     */
    private void updateCategoryView() {
        categoryText.setText(behavior.getCategory().toString());
        int iconId;
        switch (behavior.getCategory()) {
            case See: iconId = R.drawable.behavior_see; break;
            case Hear: iconId = R.drawable.behavior_hear; break;
            case Feel: iconId = R.drawable.behavior_feel; break;
            default: iconId = isPax ? R.drawable.behavior_do : R.drawable.behavior_less; break;
        }
        categoryIcon.setImageResource(iconId);
    }

    private void onSaveClicked(DialogInterface dialog, int which) {
        // An empty description shows a message instead of posting a result; the dialog still
        // closes as a standard button.
        if (descriptionField.getText().length() > 0) {
            Bundle bundle = new Bundle();

            bundle.putInt("RESULT_VISION_ID", visionId);
            // The id is taken from the behavior object, not from behaviorId, so a newly built
            // behavior reports the id it holds.
            bundle.putInt("RESULT_BEHAVIOR_ID", behavior.getId());
            bundle.putString("RESULT_DESCRIPTION", descriptionField.getText().toString());
            bundle.putSerializable("RESULT_TYPE", behavior.getType());
            bundle.putSerializable("RESULT_CATEGORY", behavior.getCategory());

            getParentFragmentManager().setFragmentResult("EDIT_BEHAVIOR_REQUEST_KEY", bundle);

        } else {
            MessageDialogs.showMessageRes(getActivity(), R.string.behavior_descriptionNotEmpty);
        }
    }

    public static VisionBehaviorFragment newInstance(String classGuid, int visionId, int behaviorId, VisionBehaviorModel.TypeEnum behaviorType, boolean isPax) {
        VisionBehaviorFragment f = new VisionBehaviorFragment();

        Bundle args = new Bundle();
        args.putString("ARG_CLASS_GUID", classGuid);
        args.putInt("ARG_VISION_ID", visionId);
        args.putInt("ARG_VISION_BEHAVIOR_ID", behaviorId);
        args.putSerializable("ARG_VISION_BEHAVIOR_TYPE", behaviorType);
        args.putBoolean("ARG_IS_PAX", isPax);
        f.setArguments(args);
        return f;
    }

    private void bindViews(View v) {
        descriptionField = v.findViewById(R.id.etDescription);
        categoryText = v.findViewById(R.id.tvlCategory);
        categoryIcon = v.findViewById(R.id.ivCategory);

        descriptionField.setText(behavior.getDescription());
        updateCategoryView();

        // Each category has an icon and a label, and both route to onClick.
        v.findViewById(R.id.ivSee).setOnClickListener(this);
        v.findViewById(R.id.lSee).setOnClickListener(this);
        v.findViewById(R.id.ivHear).setOnClickListener(this);
        v.findViewById(R.id.lHear).setOnClickListener(this);
        v.findViewById(R.id.ivFeel).setOnClickListener(this);
        v.findViewById(R.id.lFeel).setOnClickListener(this);
        v.findViewById(R.id.ivDo).setOnClickListener(this);
        v.findViewById(R.id.lDo).setOnClickListener(this);

        ImageView doIcon = v.findViewById(R.id.ivDo);
        doIcon.setImageResource(isPax ? R.drawable.behavior_do : R.drawable.behavior_less);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialogfragment_vision_behavior, null);
        bindViews(view);

        return new AlertDialog.Builder(getActivity(),  R.style.DialogTheme)
                .setView(view)
                .setPositiveButton(R.string.dialog_OK, (dialog, which) -> {
                    onSaveClicked(dialog, which);
                })
                .setNegativeButton(R.string.dialog_Cancel, null)
                .create();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivSee:
            case R.id.lSee:
                // The category is set on the behavior object before OK, and Cancel does not undo
                // it.
                behavior.setCategory(VisionBehaviorModel.CategoryEnum.See); break;
            case R.id.ivHear:
            case R.id.lHear:
                behavior.setCategory(VisionBehaviorModel.CategoryEnum.Hear); break;
            case R.id.ivFeel:
            case R.id.lFeel:
                behavior.setCategory(VisionBehaviorModel.CategoryEnum.Feel); break;
            case R.id.ivDo:
            case R.id.lDo:
                behavior.setCategory(VisionBehaviorModel.CategoryEnum.Do); break;
        }
        updateCategoryView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            classGuid = getArguments().getString("ARG_CLASS_GUID");
            visionId = getArguments().getInt("ARG_VISION_ID");
            behaviorId = getArguments().getInt("ARG_VISION_BEHAVIOR_ID");
            behaviorType = (VisionBehaviorModel.TypeEnum)getArguments().getSerializable("ARG_VISION_BEHAVIOR_TYPE");
            // Chained lookup from the class's visions to the vision by id, then to the behavior by
            // id.
            behavior = PaxisApplication.classesVisionsModel.getByClassGUID(classGuid)
                    .getByVisionID(visionId).getBehaviorByID(behaviorId);
            isPax = getArguments().getBoolean("ARG_IS_PAX");
        }

        // No match, or no arguments at all, leaves behavior null, so a fresh model of behaviorType
        // is built and the form starts from its values.
        if (behavior == null) {
            behavior = new VisionBehaviorModel(behaviorType);
        }
    }
}
