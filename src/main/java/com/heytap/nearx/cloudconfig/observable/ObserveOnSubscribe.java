/*
 * OnSubscribe built by setScheduler: when a downstream subscriber arrives, it subscribes to the
 * stored Observable with a scheduling value handler and an error forwarder bound to that
 * subscriber.
 */
package com.heytap.nearx.cloudconfig.observable;

import kotlin.jvm.internal.Intrinsics;

public final class ObserveOnSubscribe
        implements OnSubscribe
{

    final Observable observable;

    ObserveOnSubscribe(Observable observable)
    {

        this.observable = observable;
    }

    @Override
    public final void call(kotlin.jvm.functions.Function1 subscriber)
    {
        Intrinsics.checkParameterIsNotNull(subscriber, "subscriber");

        observable.subscribe(new ObserveOnNextHandler(this, subscriber), new ObserveErrorForwarder(subscriber));
    }

}
