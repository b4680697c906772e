/*
 * Gives fragments one CompositeDisposable, which is cleared each time the fragment stops.
 */
package common;

import androidx.fragment.app.Fragment;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Subclasses add their event subscriptions in onStart; they all end in onStop.
 */
public class BaseFragment extends Fragment
{
    protected final CompositeDisposable subscriptions = new CompositeDisposable();

    @Override
    public void onStop()
    {
        super.onStop();
        // Unlike dispose, clear leaves the container usable, so subscriptions added on the next
        // onStart still take effect.
        subscriptions.clear();
    }
}
