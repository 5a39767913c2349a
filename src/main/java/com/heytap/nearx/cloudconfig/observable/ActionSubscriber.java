package com.heytap.nearx.cloudconfig.observable;

import a.t;

/**
 * One-shot subscriber: after the first value or error it unsubscribes.
 */
public final class ActionSubscriber<T>
        implements Subscriber<T>
{

    /**
     * Never assigned in the code shown, so the unsubscribe calls run only if something else sets
     * it.
     */
    private Subscription subscription;

    private final a.e.a.f<T, t> onNext;

    private final a.e.a.f<Throwable, t> onErrorHandler;

    @Override
    public void onError(Throwable e)
    {
        a.e.b.t.b(e, "e");
        a.e.a.f handler = this.onErrorHandler;
        if (handler != null)
        {
            handler.invoke(e);
        }

        if (subscription != null)
        {
            subscription.unsubscribe();
        }
    }



    public ActionSubscriber(a.e.a.f<? super T,t> onNext, a.e.a.f<? super Throwable,t> onErrorHandler)
    {
        a.e.b.t.b(onNext, "subscriber");
        this.onNext = (a.e.a.f<T, t>)onNext;
        this.onErrorHandler = (a.e.a.f<Throwable, t>)onErrorHandler;
    }

    @Override
    public t invoke(T value)
    {
        // The value is delivered before unsubscribing, so a throwing onNext skips the unsubscribe.
        onNext.invoke(value);
        Subscription current = this.subscription;
        if (current != null)
        {
            current.unsubscribe();
        }
        return t.a;

    }
}
