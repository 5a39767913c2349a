/*
 * Task queued by ObserveOnNextHandler: run emits its one captured value to the handler's
 * downstream subscriber on the worker's thread, and skips a null value.
 */
package com.heytap.nearx.cloudconfig.observable;

final class ObserveOnNextRunnable
        implements Runnable
{

    final ObserveOnNextHandler handler;

    final Object value;

    ObserveOnNextRunnable(ObserveOnNextHandler handler, Object value)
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
