/*
 * Value callback that SubscribeOnSubscribe attaches upstream: each value is wrapped in a
 * SubscribeOnNextRunnable and handed to a worker of the scheduler given to subscribeOn, so the
 * downstream subscriber receives it there.
 */
package com.heytap.nearx.cloudconfig.observable;

import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

final class SubscribeOnNextHandler
        extends Lambda
        implements kotlin.jvm.functions.Function1
{

    final SubscribeOnSubscribe outer;
    final kotlin.jvm.functions.Function1 subscriber;

    SubscribeOnNextHandler(SubscribeOnSubscribe outer, kotlin.jvm.functions.Function1 subscriber)
    {
        super(1);

        this.outer = outer;
        this.subscriber = subscriber;
    }

    @Override
    public final Object invoke(Object value)
    {
        outer.scheduler.getWorker().execute((new SubscribeOnNextRunnable(this, value)));

        return Unit.INSTANCE;
    }

}
