/*
 * OnSubscribe built by Observable.subscribeOn: each downstream subscriber causes one upstream
 * subscription. Its values are rerouted through the stored scheduler, and its errors are forwarded
 * directly.
 */
package com.heytap.nearx.cloudconfig.observable;

import kotlin.jvm.internal.Intrinsics;

public final class SubscribeOnSubscribe
        implements OnSubscribe
{

    final Observable observable;
    final Scheduler scheduler;

    SubscribeOnSubscribe(Observable observable, Scheduler scheduler)
    {
        this.observable = observable;
        this.scheduler = scheduler;
    }

    @Override
    public final void call(kotlin.jvm.functions.Function1 subscriber)
    {
        Intrinsics.checkParameterIsNotNull(subscriber, "subscriber");
        observable.subscribe(new SubscribeOnNextHandler(this, subscriber), new SubscribeErrorForwarder(subscriber));
    }

}
