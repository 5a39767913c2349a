/*
 * Error callback that SubscribeOnSubscribe attaches upstream: it casts the argument to Throwable
 * and forwards it to the downstream subscriber only if that subscriber implements ErrorHandler, on
 * the thread that raised it and not on the scheduler's.
 */
package com.heytap.nearx.cloudconfig.observable;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SubscribeErrorForwarder
        extends Lambda
        implements kotlin.jvm.functions.Function1
{


    final kotlin.jvm.functions.Function1 subscriber;
    SubscribeErrorForwarder(kotlin.jvm.functions.Function1 subscriber)
    {
        super(1);
        this.subscriber = subscriber;

    }

    @Override
    public final Object invoke(Object obj)
    {
        final Throwable e = (Throwable)obj;
        Intrinsics.checkParameterIsNotNull(e, "it");

        if (subscriber instanceof ErrorHandler)
        {
            ((ErrorHandler)subscriber).onError(e);
        }

        return kotlin.Unit.INSTANCE;
    }

}
