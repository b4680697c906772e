/*
 * Plays one of four full-screen prize animations with a matching sound track, then shows the prize
 * name for the user to tap. newInstance packs the prize name, directions and animation number into
 * arguments that onCreate reads back. When the activity is created, the fragment hides the action
 * bar and system bars, binds its views and starts the animation. buildAnimationFrames picks the
 * frame list, sounds and start offsets for the number; GrannyAnimator plays the sounds and
 * AnimationRunner plays the frames. When the frames finish, the screen leaves full-screen mode and
 * the prize name and tap hint appear, and tapping either opens a dialog with the directions.
 */
package app.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.SocketClient;

import com.synerio.gbg.partners.R;

import common.AnimationRunner;
import common.GrannyAnimator;

public class GrannyAnimationFragment extends Fragment implements View.OnClickListener
{
    private static final String TAG = GrannyAnimationFragment.class.getSimpleName();

    private ImageView animationImage;

    private TextView prizeNameView;

    /**
     * Created in startAnimation and null until then, which is why onPause checks it.
     */
    private GrannyAnimator animator;
    private String prizeName;
    private String directions;
    /**
     * Selects the case in buildAnimationFrames, where 0 to 3 are handled; 0 is used when the
     * argument is absent.
     */
    private int animationNumber;
    private TextView tapHintView;

    public GrannyAnimationFragment()
    {

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The arguments are used without a null check, so the fragment must be built through
        // newInstance.
        final Bundle args = getArguments();

        prizeName = args.getString("EXTRA_PRIZE_NAME");
        directions = args.getString("EXTRA_PRIZE_DIRECTIONS");
        animationNumber = args.getInt("EXTRA_ANIM_NUMBER", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_granny_anim, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Goes full screen before the animation starts; onAnimationDone reverses it.
        setFullscreen(getActivity(), true);

        final View view = getView();

        prizeNameView = view.findViewById(R.id.animationText);

        tapHintView = view.findViewById(R.id.tvTap);
        animationImage = view.findViewById(R.id.animationImage);

        prizeNameView.setText(prizeName);
        prizeNameView.setOnClickListener(this);
        tapHintView.setOnClickListener(this);

        startAnimation();
    }

    @Override
    public void onClick(View v)
    {
        // An empty directions string falls back to the stock no-directions message, so the dialog
        // always has a body.
        final String msg = directions.length() > 0 ? directions : getString(R.string.prizes_noDirections_Message);

        final Dialog dialog = new AlertDialog.Builder(getActivity()).setTitle(prizeName).setMessage(msg).setPositiveButton(R.string.dialog_OK, null).create();
        dialog.show();
    }

    /**
     * Called by AnimationRunner after the last frame. It leaves full-screen mode and reveals the
     * prize name hidden in startAnimation, together with the tap hint; these two views are what
     * open the directions dialog.
     */
    private void onAnimationDone()
    {
        Log.d(TAG, "Great job child!");
        GrannyAnimationFragment.setFullscreen(getActivity(), false);

        prizeNameView.setVisibility(View.VISIBLE);
        tapHintView.setVisibility(View.VISIBLE);
    }

    /**
     * Only logs. It has the shape AnimationRunner takes for its start callback, and the frame
     * count goes unused.
     */
    private static void onAnimationStart(int frameCount)
    {
        Log.d(TAG, "Anim START");
    }

    /**
     * A null activity, as after detaching, is ignored. The cast and the action bar calls need an
     * AppCompatActivity with a support action bar. Turning on swaps FLAG_FORCE_NOT_FULLSCREEN for
     * FLAG_FULLSCREEN and hides the status and navigation bars. Turning off does the reverse and
     * sets SYSTEM_UI_FLAG_VISIBLE, which clears the hide flags.
     */
    private static void setFullscreen(Activity activity, boolean on)
    {
        if(activity != null)
        {
            int newUIOptions;
            final Window window = activity.getWindow();
            final AppCompatActivity activityCompat = (AppCompatActivity) activity;
            final View decorView = window.getDecorView();

            if (on)
            {
                activityCompat.getSupportActionBar().hide();
                window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                newUIOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                newUIOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            }
            else
            {
                activityCompat.getSupportActionBar().show();
                window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                newUIOptions = View.SYSTEM_UI_FLAG_VISIBLE;
            }

            decorView.setSystemUiVisibility(newUIOptions);
        }
    }

    public static GrannyAnimationFragment newInstance(final String prizeName, final String prizeDirections, int animationNumber)
    {
        final GrannyAnimationFragment fragment = new GrannyAnimationFragment();
        final Bundle arguments = new Bundle();
        arguments.putString("EXTRA_PRIZE_NAME", prizeName);
        arguments.putString("EXTRA_PRIZE_DIRECTIONS", prizeDirections);
        arguments.putInt("EXTRA_ANIM_NUMBER", animationNumber);

        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * soundResIds and startOffsets are paired by index and passed together to GrannyAnimator. Each
     * case fills six entries in both.
     */
    private class AnimationFrames
    {
        int drawableRes;
        int[] soundResIds;
        int[] startOffsets;
    }

    /**
     * Each case reads frame counts from integer resources and multiplies them by the shared frame
     * duration, so offsets are in the same unit as grannyFrameDuration. Numbers other than 0 to 3
     * reach default and return the object with null arrays and no drawable.
     */
    private AnimationFrames buildAnimationFrames(final int animationNumber)
    {
        final Resources r = getResources();
        final int nFrameMs = r.getInteger(R.integer.grannyFrameDuration);

        AnimationFrames animInfo = new AnimationFrames();

        switch (animationNumber)
        {
            case 0:
                animInfo.soundResIds = new int[]{R.raw.skate, R.raw.boing, R.raw.boing, R.raw.boing, R.raw.boing, R.raw.yay};

                // The first sound starts at 0. The four boing sounds start at fixed frame counts
                // (13, 25, 32, 40) after the granny frames, and the final sound starts at the
                // purse frame count alone. With a frame duration of 50 and a granny count of 20,
                // n1 is 1000 and the boings start at 1650, 2250, 2600 and 3000.
                final int n1 = r.getInteger(R.integer.anim1_FrameGrannyCount) * nFrameMs;
                //noinspection PointlessArithmeticExpression
                animInfo.startOffsets = new int[]{0, n1 + nFrameMs * 13, n1 + nFrameMs * 25, n1 + nFrameMs * 32, n1 + nFrameMs * 40, r.getInteger(R.integer.anim1_FramePurseCount) * nFrameMs};

                animInfo.drawableRes = R.drawable.animationlist_granny_1;
                break;
            // Cases 1 to 3 follow the same layout as case 0, each with its own animation's frame
            // counts and drawable.
            case 1:
                animInfo.soundResIds = new int[]{R.raw.skate, R.raw.boing, R.raw.boing, R.raw.boing, R.raw.boing, R.raw.yay};

                final int n2 = r.getInteger(R.integer.anim2_FrameGrannyCount) * nFrameMs;
                //noinspection PointlessArithmeticExpression
                animInfo.startOffsets = new int[]{0, n2 + nFrameMs * 13, n2 + nFrameMs * 25, n2 + nFrameMs * 32, n2 + nFrameMs * 40, r.getInteger(R.integer.anim2_FramePurseCount) * nFrameMs};

                animInfo.drawableRes = R.drawable.animationlist_granny_2;
                break;
            case 2:
                animInfo.soundResIds = new int[]{R.raw.skate, R.raw.boing, R.raw.boing, R.raw.boing, R.raw.boing, R.raw.yay};

                final int n3 = r.getInteger(R.integer.anim3_FrameGrannyCount) * nFrameMs;
                //noinspection PointlessArithmeticExpression
                animInfo.startOffsets = new int[]{0, n3 + nFrameMs * 13, n3 + nFrameMs * 25, n3 + nFrameMs * 32, n3 + nFrameMs * 40, r.getInteger(R.integer.anim3_FramePurseCount) * nFrameMs};

                animInfo.drawableRes = R.drawable.animationlist_granny_3;
                break;
            case 3:
                animInfo.soundResIds = new int[]{R.raw.skate, R.raw.boing, R.raw.boing, R.raw.boing, R.raw.boing, R.raw.yay};

                final int n4 = r.getInteger(R.integer.anim4_FrameGrannyCount) * nFrameMs;
                //noinspection PointlessArithmeticExpression
                animInfo.startOffsets = new int[]{0, n4 + nFrameMs * 13, n4 + nFrameMs * 25, n4 + nFrameMs * 32, n4 + nFrameMs * 40, r.getInteger(R.integer.anim4_FramePurseCount) * nFrameMs};

                animInfo.drawableRes = R.drawable.animationlist_granny_4;
                break;
            default:
                break;
        }

        return animInfo;
    }

    private void startAnimation()
    {
        final AnimationFrames animInfo = buildAnimationFrames(animationNumber);

        animator = new GrannyAnimator(getActivity(), animInfo.soundResIds, animInfo.startOffsets);

        // Sounds are muted while the socket client reports a connection and play at full volume
        // otherwise.
        float volume = SocketClient.getInstance().isConnected() ? 0 : 1;
        animator.setVolume(volume);

        // Hidden while the frames play; onAnimationDone shows it again.
        prizeNameView.setVisibility(View.GONE);

        // Frames and sounds start back to back but are driven separately, and the offsets in
        // animInfo are what keep the sounds lined up with the frames.
        AnimationRunner.play(animInfo.drawableRes, animationImage,
        GrannyAnimationFragment::onAnimationStart, this::onAnimationDone);

        animator.start();
    }

    /**
     * Stops the sounds when the fragment pauses; the fragment does not restart them on resume.
     */
    @Override
    public void onPause()
    {
        super.onPause();

        if (animator != null)
        {
            animator.stop();
        }
    }
}
