/*
 * Plays an animation-list drawable once in an ImageView and reports its start and its end. The
 * frame durations are summed, and the end callback is posted on the view after that much time.
 */
package common;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

/**
 * Runs a frame animation (an animation-list drawable) once in an ImageView.
 */
public class AnimationRunner
{
    public interface StartListener
    {
        void onStart(int frameCount);
    }

    /**
     * onStart is called when the frames start, with their number; onEnd when all frames have been
     * shown, after the sum of their durations.
     */
    public static void play(@DrawableRes int animationList, ImageView target, StartListener onStart, Runnable onEnd)
    {
        target.setImageResource(animationList);
        // The resource must be an animation-list, or this cast throws ClassCastException.
        final AnimationDrawable animation = (AnimationDrawable) target.getDrawable();
        animation.setOneShot(true);

        int duration = 0;
        for (int i = 0; i < animation.getNumberOfFrames(); i++)
        {
            duration += animation.getDuration(i);
        }

        animation.start();
        onStart.onStart(animation.getNumberOfFrames());
        // The end is timed by the summed durations, not by the drawable: three frames of 100 ms
        // post onEnd 300 ms after the start.
        target.postDelayed(onEnd, duration);
    }
}
