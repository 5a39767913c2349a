package com.heytap.nearx.cloudconfig.observable;

import a.e.b.t;
import a.e.b.u;

/**
 * Passes upstream errors on only when the subscriber can handle errors; otherwise the error is
 * dropped.
 */
final class SubscribeErrorForwarder
        extends u
        implements a.e.a.f
{


    final a.e.a.f subscriber;
    SubscribeErrorForwarder(a.e.a.f subscriber)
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
