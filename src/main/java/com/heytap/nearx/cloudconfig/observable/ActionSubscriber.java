/*
 * Wraps a value callback and an optional error callback into a Subscriber that Observable stores
 * and dispatches to. Values reach onNext through invoke and errors reach the handler through
 * onError. After either one, a held subscription, if present, is released, so the subscriber stops
 * receiving once it has handled one value or one error.
 */
package com.heytap.nearx.cloudconfig.observable;

import kotlin.Unit;

public final class ActionSubscriber<T>
        implements Subscriber<T>
{

    private Subscription subscription;

    private final kotlin.jvm.functions.Function1<T, Unit> onNext;

    private final kotlin.jvm.functions.Function1<Throwable, Unit> onErrorHandler;

    @Override
    public void onError(Throwable e)
    {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(e, "e");
        kotlin.jvm.functions.Function1 handler = this.onErrorHandler;
        if (handler != null)
        {
            handler.invoke(e);
        }

        if (subscription != null)
        {
            subscription.unsubscribe();
        }
    }



    /**
     * The onNext callback must be non-null. A null error handler means an error only triggers the
     * unsubscribe step.
     */
    public ActionSubscriber(kotlin.jvm.functions.Function1<? super T,Unit> onNext, kotlin.jvm.functions.Function1<? super Throwable,Unit> onErrorHandler)
    {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(onNext, "subscriber");
        this.onNext = (kotlin.jvm.functions.Function1<T, Unit>)onNext;
        this.onErrorHandler = (kotlin.jvm.functions.Function1<Throwable, Unit>)onErrorHandler;
    }

    @Override
    public Unit invoke(T value)
    {
        onNext.invoke(value);
        Subscription current = this.subscription;
        if (current != null)
        {
            current.unsubscribe();
        }
        return Unit.INSTANCE;

    }
}
