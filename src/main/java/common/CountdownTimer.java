/*
 * Counts down on the main Handler by reposting one tick Runnable. Start sets an end time on the
 * elapsedRealtime clock; each tick reports the time left and schedules the next, and the last tick
 * calls onFinish. Pause stores the time left and removes the pending tick, and resume sets a new
 * end time from it. The public methods and tick share running, stopTimeInFuture and
 * millisRemaining under the object's lock, but onTick and onFinish are called outside it.
 */
package common;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown like android.os.CountDownTimer that can also be paused and resumed, and tells how
 * much time is left. Callbacks run on the main thread.
 */
public abstract class CountdownTimer
{
    private final long millisInFuture;
    private final long countDownInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so removeCallbacks(tick) finds every pending tick.
     */
    private final Runnable tick = this::tick;

    /**
     * Absolute end on the elapsedRealtime clock, used while running; that clock keeps counting in
     * deep sleep.
     */
    private long stopTimeInFuture;
    private long millisRemaining;
    private boolean running;

    public CountdownTimer(long millisInFuture, long countDownInterval)
    {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
        this.millisRemaining = millisInFuture;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    /**
     * Always restarts from the full length, even mid-run.
     */
    public final synchronized void start()
    {
        millisRemaining = millisInFuture;
        run();
    }

    public final synchronized void pause()
    {
        if (running)
        {
            // Example: paused 3000 ms into a 10000 ms run, this stores 7000; resume then sets the
            // end 7000 ms from the resume time.
            millisRemaining = Math.max(0, stopTimeInFuture - SystemClock.elapsedRealtime());
            running = false;
            handler.removeCallbacks(tick);
        }
    }

    public final synchronized void resume()
    {
        // A finished countdown has 0 left, so resume does nothing then; only start runs it again.
        if (!running && millisRemaining > 0)
            run();
    }

    public final synchronized void cancel()
    {
        pause();
        handler.removeCallbacks(tick);
    }

    public final synchronized long getMillisRemaining()
    {
        if (running)
            return Math.max(0, stopTimeInFuture - SystemClock.elapsedRealtime());
        return millisRemaining;
    }

    private void run()
    {
        running = true;
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisRemaining;
        // Removing first keeps a restart from leaving two tick chains posted.
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    private void tick()
    {
        synchronized (this)
        {
            if (!running)
                return;
        }

        final long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();

        if (millisLeft <= 0)
        {
            synchronized (this)
            {
                running = false;
                millisRemaining = 0;
            }
            onFinish();
            return;
        }

        final long tickStart = SystemClock.elapsedRealtime();
        // onTick runs without the lock, so it may call pause or cancel; the check below then ends
        // the chain.
        onTick(millisLeft);

        synchronized (this)
        {
            if (!running)
                return;
            // The next tick comes one interval after this one started, or at the end if sooner.
            long delay = Math.min(millisLeft, countDownInterval) - (SystemClock.elapsedRealtime() - tickStart);
            // Example: with a 1000 ms interval and an onTick taking 30 ms, the next tick is posted
            // 970 ms later. With 400 ms left, it comes at the end and finishes.
            handler.postDelayed(tick, Math.max(0, delay));
        }
    }
}
