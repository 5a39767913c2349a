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
        // Only the removal is locked; the emptiness check after it can race with concurrent
        // subscribes.
        synchronized (subscribers)
        {
            subscribers.remove(subscriber);
        }

        if (subscribers.isEmpty())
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
    SubscriptionImpl(Observable obserable, Observable source, Subscriber subscriber)
    {
        this.observable = obserable;
        this.source = source;
        this.subscriber = subscriber;
        this.flag = false;

    }

}
