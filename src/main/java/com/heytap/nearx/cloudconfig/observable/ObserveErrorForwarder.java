package com.heytap.nearx.cloudconfig.observable;

import a.e.b.t;
import a.e.b.u;

/**
 * Forwards errors only to subscribers that also implement ErrorHandler.
 */
final class ObserveErrorForwarder
        extends u
        implements a.e.a.f
{


    final a.e.a.f subscriber;
    ObserveErrorForwarder(a.e.a.f subscriber)
    {
        super(1);
        this.subscriber = subscriber;

    }

    @Override
    public final Object invoke(Object obj)
    {
        final Throwable e = (Throwable)obj;
        t.b(e, "it");

        if (subscriber instanceof ErrorHandler)
        {
            ((ErrorHandler)subscriber).onError(e);
        }

        return a.t.a;
    }

}
