package com.heytap.nearx.cloudconfig.observable;

import a.e.b.t;

/**
 * Each call subscribes to the source observable anew, placing a scheduling hop between source and
 * subscriber.
 */
public final class SubscribeOnSubscribe
        implements OnSubscribe
{

    final Observable observable;
    final Scheduler scheduler;

    SubscribeOnSubscribe(Observable observable, Scheduler scheduler)
    {
        this.observable = observable;
        this.scheduler = scheduler;
    }

    @Override
    public final void call(a.e.a.f subscriber)
    {
        t.b(subscriber, "subscriber");
        observable.subscribe((a.e.a.f) (new SubscribeOnNextHandler(this, subscriber)), (a.e.a.f)(new SubscribeErrorForwarder(subscriber)));
    }

}
