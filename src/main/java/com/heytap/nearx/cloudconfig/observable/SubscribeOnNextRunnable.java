/*
 * Task scheduled by SubscribeOnNextHandler: run emits its captured value to the downstream
 * subscriber on the worker's thread, and does nothing for a null value.
 */
package com.heytap.nearx.cloudconfig.observable;

final class SubscribeOnNextRunnable
        implements Runnable
{

    final SubscribeOnNextHandler handler;
    final Object value;

    SubscribeOnNextRunnable(SubscribeOnNextHandler handler, Object value)
    {
        this.handler = handler;
        this.value = value;
    }

    @Override
    public final void run()
    {
        Observable.Companion.emit(handler.subscriber, value);

    }

}
