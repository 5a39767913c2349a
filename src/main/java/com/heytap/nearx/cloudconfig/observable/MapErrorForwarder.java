/*
 * Error callback used by Observable.map: it passes an upstream error on to the downstream
 * subscriber only when that subscriber also implements ErrorHandler, as ActionSubscriber does; a
 * plain function subscriber gets nothing.
 */
package com.heytap.nearx.cloudconfig.observable;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class MapErrorForwarder
        extends Lambda<kotlin.Unit>
        implements kotlin.jvm.functions.Function1<Throwable, kotlin.Unit>
{


    final kotlin.jvm.functions.Function1 subscriber;
    MapErrorForwarder(kotlin.jvm.functions.Function1 subscriber)
    {
        super(1);
        this.subscriber = subscriber;

    }

    @Override
    public final kotlin.Unit invoke(Throwable e)
    {
        Intrinsics.checkParameterIsNotNull(e, "it");

        if (subscriber instanceof ErrorHandler)
        {
            ((ErrorHandler)subscriber).onError(e);
        }

        return kotlin.Unit.INSTANCE;
    }

}
