/*
 * Process-wide publish/subscribe hub built on one RxJava PublishSubject. Posts push a plain string
 * (a signal), an IntegerEvent or a StringPairEvent into the subject. Every subscription receives
 * all posts, and its dispatch helper keeps only the matching type and name before calling the
 * listener on the Android main thread. Subscribers see only events posted after they subscribe,
 * and each returned Disposable must be disposed to stop delivery.
 */
package app;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Flowable;
import io.reactivex.BackpressureStrategy;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.disposables.Disposable;

public class EventBus
{
    public interface StringListener
    {
        void onStringEvent(String event);
    }

    public interface IntegerListener
    {
        void onIntegerEvent(Integer event);
    }

    public interface SignalListener
    {
        void onSignal();
    }

    private static final EventBus instance = new EventBus();

    private final PublishSubject<Object> subject;

    /**
     * Each call builds a separate Flowable. With the LATEST strategy, a subscriber that falls
     * behind keeps only the newest pending event, so a quick burst may reach the listener as just
     * its final item.
     */
    private Flowable<Object> latest()
    {
        return subject.toFlowable(BackpressureStrategy.LATEST);
    }

    public static EventBus getInstance()
    {
        return instance;
    }

    /**
     * Declared to throw Exception to match the subscribe consumer. Events of other types, with
     * other names or with a null listener are ignored silently.
     */
    private static void dispatchIntegerEvent(final String eventName, final IntegerListener listener, final Object event) throws Exception
    {
        if(event instanceof IntegerEvent)
        {
            final IntegerEvent integerEvent = (IntegerEvent)event;

            if(integerEvent.name.compareTo(eventName) == 0)
            {
                if(listener!=null)
                    listener.onIntegerEvent(integerEvent.value);
            }
        }
    }

    /**
     * Signals travel as bare strings, so a posted "SOCKET_CONNECTED" reaches only subscriptions
     * made with exactly that name.
     */
    private static void dispatchSignal(final String eventName, final SignalListener listener, final Object event) throws Exception
    {
        if(event instanceof String)
        {
            final String name = (String)event;

            if(name.compareTo(eventName) == 0)
            {
                if(listener!=null)
                    listener.onSignal();
            }
        }
    }

    private static void dispatchStringPairEvent(final String eventName, final StringListener listener, final Object event) throws Exception
    {
        if(event instanceof StringPairEvent)
        {
            final StringPairEvent pairEvent = (StringPairEvent)event;

            if(pairEvent.key.compareTo(eventName) == 0)
            {
                if(listener!=null)
                    listener.onStringEvent(pairEvent.value);
            }
        }
    }

    private EventBus()
    {
        subject = PublishSubject.create();
    }

    /**
     * onNext runs on the caller's thread; the hop to the main thread happens separately for each
     * subscription through observeOn.
     */
    private void post(Object event)
    {
        subject.onNext(event);
    }

    public void postIntegerEvent(String eventName, Integer eventValue)
    {
        post(new IntegerEvent(eventName, eventValue));
    }

    public void postSignal(String name)
    {
        post(name);
    }

    public void postStringPairEvent(String eventName, String eventValue)
    {
        post(new StringPairEvent(eventName, eventValue));
    }

    public Disposable subscribeIntegerEvent(final String eventName, final IntegerListener listener)
    {
        return latest()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    EventBus.dispatchIntegerEvent(eventName, listener, event);
                });
    }

    public Disposable subscribeSignal(final String name, final SignalListener listener)
    {
        return latest()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    EventBus.dispatchSignal(name, listener, event);
                });
    }

    public Disposable subscribeStringEvent(final String eventName, final StringListener listener)
    {
        return latest()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    EventBus.dispatchStringPairEvent(eventName, listener, event);
                });
    }

    /**
     * These are inner, non-static classes, so instances are created through the EventBus instance,
     * as the post methods do. Here key plays the role of the event name.
     */
    public class StringPairEvent
    {
        public String key;
        public String value;

        public StringPairEvent(final String key, final String value)
        {
            this.key = key;
            this.value = value;
        }
    }

    public class IntegerEvent
    {
        public String name;
        public Integer value;

        public IntegerEvent(final String name, final Integer value)
        {
            this.name = name;
            this.value = value;
        }
    }

}
