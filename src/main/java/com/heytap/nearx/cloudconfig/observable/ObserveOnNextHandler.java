/*
 * Value callback that ObserveOnSubscribe attaches upstream: for each value it reads the observed
 * Observable's scheduler at that moment and queues an ObserveOnNextRunnable on one of its workers,
 * so the downstream subscriber receives the value there.
 */
package com.heytap.nearx.cloudconfig.observable;

import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

final class ObserveOnNextHandler
        extends Lambda
        implements kotlin.jvm.functions.Function1
{


    final ObserveOnSubscribe outer;
    final kotlin.jvm.functions.Function1 subscriber;

    ObserveOnNextHandler(ObserveOnSubscribe outer, kotlin.jvm.functions.Function1 subscriber)
    {

        super(1);
        this.outer = outer;
        this.subscriber = subscriber;

    }

    @Override
    public final Object invoke(Object value)
    {
        Scheduler scheduler = Observable.getScheduler(outer.observable);
        scheduler.getWorker().execute((new ObserveOnNextRunnable(this, value)));
        return Unit.INSTANCE;
    }
}
