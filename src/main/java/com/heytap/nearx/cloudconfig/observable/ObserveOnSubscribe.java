package com.heytap.nearx.cloudconfig.observable;

import a.e.b.t;

/**
 * Like SubscribeOnSubscribe, but reads the scheduler from the observable at delivery time.
 */
public final class ObserveOnSubscribe
        implements OnSubscribe
{

    final Observable observable;

    ObserveOnSubscribe(Observable observable)
    {

        this.observable = observable;
    }

    @Override
    public final void call(a.e.a.f subscriber)
    {
        t.b(subscriber, "subscriber");

        observable.subscribe((a.e.a.f) (new ObserveOnNextHandler(this, subscriber)), (a.e.a.f)(new ObserveErrorForwarder(subscriber)));
    }

}
