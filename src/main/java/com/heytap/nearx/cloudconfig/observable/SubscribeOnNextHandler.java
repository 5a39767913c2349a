package com.heytap.nearx.cloudconfig.observable;

import a.e.b.u;
import a.t;

/**
 * Forwards each upstream value through the scheduler from SubscribeOnSubscribe instead of calling
 * the subscriber directly.
 */
final class SubscribeOnNextHandler
        extends u
        implements a.e.a.f
{

    final SubscribeOnSubscribe outer;
    final a.e.a.f subscriber;

    SubscribeOnNextHandler(SubscribeOnSubscribe outer, a.e.a.f subscriber)
    {
        super(1);

        this.outer = outer;
        this.subscriber = subscriber;
    }

    @Override
    public final Object invoke(Object value)
    {
        // A new worker is obtained per value; for the IO scheduler this means a new ExecutorWorker
        // over the shared pool each time.
        outer.scheduler.getWorker().execute((new SubscribeOnNextRunnable(this, value)));

        return t.a;
    }

}
