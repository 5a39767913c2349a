package com.heytap.nearx.cloudconfig.observable;

import a.e.b.t;
import a.e.b.u;

final class MapErrorForwarder
        extends u
        implements a.e.a.f<Throwable, a.t>
{


    final a.e.a.f subscriber;
    MapErrorForwarder(a.e.a.f subscriber)
    {
        super(1);
        this.subscriber = subscriber;

    }

    /**
     * Only subscribers that are also ErrorHandlers receive the error; plain functions ignore it.
     */
    @Override
    public final a.t invoke(Throwable e)
    {
        t.b(e, "it");

        if (subscriber instanceof ErrorHandler)
        {
            ((ErrorHandler)subscriber).onError(e);
        }

        return a.t.a;
    }

}
