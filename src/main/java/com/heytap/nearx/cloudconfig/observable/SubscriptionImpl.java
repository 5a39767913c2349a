package com.heytap.nearx.cloudconfig.observable;

import java.util.List;

/**
 * Handle returned by subscribe; removes one subscriber and fires the unsubscribe hook when none
 * remain.
 */
public final class SubscriptionImpl
        implements Subscription
{

    final Observable observable;
    final Observable source;
    final Subscriber subscriber;
    final boolean flag;

    @Override
    public final void unsubscribe()
    {
        List subscribers = Observable.getSubscribers(observable);
        // The emptiness check is made under the same lock as the removal, so of two concurrent
        // unsubscribes only the one that empties the list fires the hook.
        boolean empty;
        synchronized (subscribers)
        {
            subscribers.remove(subscriber);
            empty = subscribers.isEmpty();
        }

        if (empty)
        {
            kotlin.jvm.functions.Function0 onUnsubscribeCallback = Observable.getOnUnsubscribe(observable);
            if (onUnsubscribeCallback != null)
            {
                onUnsubscribeCallback.invoke();
            }
        }
    }


    /**
     * The source argument is stored but not used by unsubscribe.
     */
    SubscriptionImpl(Observable observable, Observable source, Subscriber subscriber)
    {
        this.observable = observable;
        this.source = source;
        this.subscriber = subscriber;
        this.flag = false;

    }

}
