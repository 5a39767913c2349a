package com.heytap.nearx.cloudconfig.observable;

import a.e.b.u;
import a.t;

final class ObserveOnNextHandler
        extends u
        implements a.e.a.f
{


    final ObserveOnSubscribe outer;
    final a.e.a.f subscriber;

    ObserveOnNextHandler(ObserveOnSubscribe outer, a.e.a.f subscriber)
    {

        super(1);
        this.outer = outer;
        this.subscriber = subscriber;

    }

    @Override
    public final Object invoke(Object value)
    {
        // The scheduler is read per value; it must have been set on the observable, or this
        // dereference fails.
        Scheduler scheduler = Observable.getScheduler(outer.observable);
        scheduler.getWorker().execute((new ObserveOnNextRunnable(this, value)));
        return t.a;
    }
}
