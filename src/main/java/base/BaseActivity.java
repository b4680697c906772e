/*
 * Gives every activity one container for its subscriptions, which is emptied each time the
 * activity stops.
 */
package base;

import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Subclasses add their event subscriptions in onStart; they all end in onStop.
 */
public class BaseActivity extends AppCompatActivity
{
    protected final CompositeDisposable subscriptions = new CompositeDisposable();

    @Override
    protected void onStop()
    {
        super.onStop();
        // clear disposes the current subscriptions but leaves the container usable, so onStart can
        // add new ones.
        subscriptions.clear();
    }
}
