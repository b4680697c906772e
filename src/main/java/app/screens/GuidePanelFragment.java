/*
 * Shows one page of a guide, where a panel index picks a background tint, a screenshot and a
 * description from three resource arrays. newInstance stores the index in the arguments, onCreate
 * reads it back, and onActivityCreated binds the views before applying the panel.
 */
package app.screens;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.synerio.gbg.partners.R;

import common.BaseFragment;

public class GuidePanelFragment extends BaseFragment implements View.OnClickListener
{
    private static final String TAG = GuidePanelFragment.class.getSimpleName();

    /**
     * Used as the index into guide_colors, guide_images and guide_Description, so it must be
     * within all three arrays.
     */
    private int panelId;
    private ImageView screenshotView;
    private TextView descriptionView;
    private ImageView backgroundView;

    public static GuidePanelFragment newInstance(int panelId)
    {
        GuidePanelFragment fragment = new GuidePanelFragment();
        Bundle args = new Bundle();
        args.putInt("PANEL_ID", panelId);
        fragment.setArguments(args);
        return fragment;
    }

    private void applyPanel(int panelId)
    {
        // Each TypedArray is recycled right after its resource ID is read, since these arrays come
        // from a shared pool.
        TypedArray colorArray = getResources().obtainTypedArray(R.array.guide_colors);
        // If the entry holds no resource, getResourceId falls back to -1.
        ColorStateList colors = ContextCompat.getColorStateList(getActivity(), colorArray.getResourceId(panelId, -1));
        backgroundView.setBackgroundTintList(colors);
        colorArray.recycle();

        TypedArray drawableArray = getResources().obtainTypedArray(R.array.guide_images);
        screenshotView.setImageDrawable(getResources().getDrawable(drawableArray.getResourceId(panelId, -1)));
        drawableArray.recycle();

        descriptionView.setText(getResources().getTextArray(R.array.guide_Description)[panelId]);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

        View parent = getView();
        screenshotView = parent.findViewById(R.id.ivScreenShot);
        descriptionView = parent.findViewById(R.id.tvDescription);
        backgroundView = parent.findViewById(R.id.background);

        applyPanel(panelId);
    }

    @Override
    public void onClick(View v)
    {
        Toast.makeText(getActivity(), R.string.guide_GotIt, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read here so the value is ready before onActivityCreated calls applyPanel.
        panelId = getArguments().getInt("PANEL_ID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guide, container, false);
    }
}
