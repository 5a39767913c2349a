/*
 * A small push stream: subscribers sit in a copy-on-write list, values reach them through
 * dispatchNext and failures through dispatchError, and the OnSubscribe given to create runs once
 * per subscribe call. map and subscribeOn build a new downstream Observable whose OnSubscribe
 * subscribes to this one, so a chain is wired link by link only when its last Observable is
 * subscribed. The hook of each downstream Observable calls unsubscribe on its upstream, so
 * clearing travels up the chain.
 */
package com.heytap.nearx.cloudconfig.observable;

import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Observable<T>
{
    public static final Companion companion = new Companion((byte) 0);
    /**
     * Set at most once by setScheduler, and copied onto the Observables that map and subscribeOn
     * create.
     */
    private Scheduler scheduler;
    /**
     * Copy-on-write, so dispatch loops walk a snapshot, and a subscriber added or removed during
     * dispatch does not disturb the running loop.
     */
    private final List<Subscriber<T>> subscribers;
    private final OnSubscribe<T> onSubscribe;
    /**
     * Optional hook run by unsubscribe, and by SubscriptionImpl when the last subscriber leaves;
     * in chains built here it unsubscribes the upstream Observable.
     */
    private final kotlin.jvm.functions.Function0<Unit> onUnsubscribe;

    public static final class Companion
    {
        private Companion()
        {
        }

        public Companion(byte marker)
        {
            this();
        }

        public static <T> Observable<T> create(OnSubscribe<T> onSubscribe, kotlin.jvm.functions.Function0<Unit> onUnsubscribe)
        {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(onSubscribe, "onSubscribe");
            return new Observable<T>(onSubscribe, onUnsubscribe, (byte) 0);
        }

        /**
         * Skips the call when either the value or the receiver is null, so a map transformer that
         * returns null emits nothing downstream.
         */
        public static final void emit(kotlin.jvm.functions.Function1 receiver, Object value)
        {
            if ((value != null) && (receiver != null))
            {
                receiver.invoke(value);
            }
        }
    }

    private Observable(OnSubscribe<T> onSubscribe, kotlin.jvm.functions.Function0<Unit> onUnsubscribe)
    {
        this.onSubscribe = onSubscribe;
        this.onUnsubscribe = onUnsubscribe;
        this.subscribers = new CopyOnWriteArrayList<Subscriber<T>>();
    }

    public Observable(OnSubscribe onSubscribe, kotlin.jvm.functions.Function0 onUnsubscribe, byte marker)
    {
        this(onSubscribe, onUnsubscribe);
    }

    public final Subscription subscribe(kotlin.jvm.functions.Function1 <? super T,Unit> subscriber)
    {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(subscriber, "subscriber");
        return addSubscriber(new ActionSubscriber<T>(subscriber, null));
    }

    public final Subscription subscribe(kotlin.jvm.functions.Function1 <? super T,Unit> subscriber,  kotlin.jvm.functions.Function1<? super Throwable,Unit> onError)
    {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(subscriber, "subscriber");
        return addSubscriber(new ActionSubscriber<T>(subscriber, onError));
    }

    private Subscription addSubscriber(Subscriber<T> subscriber)
    {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(subscriber, "subscriber");
        List<Subscriber<T>> list = this.subscribers;
        // contains uses equals, and ActionSubscriber does not override it, so only the very same
        // object is kept out; each subscribe call adds a new entry.
        if (!list.contains(subscriber))
        {
            list.add(subscriber);
        }
        // The subscriber is already in the list, so an exception from call reaches it through
        // dispatchError along with every earlier subscriber.
        try {
            this.onSubscribe.call(subscriber);
        } catch (Exception e) {
            dispatchError(e);
        }
        return new SubscriptionImpl(this, this, subscriber);
    }

    /**
     * Returns a new Observable that subscribes to this one only when it is itself subscribed. Each
     * upstream value is passed through transformer and handed to that downstream subscriber.
     * Example: with transformer x -> x * 2, upstream values 1 and 3 arrive downstream as 2 and 6.
     */
    public final <R> Observable<R> map(kotlin.jvm.functions.Function1 <? super T, ? extends R> transformer)
    {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(transformer, "transformer");

        class UnsubscribeAction
            extends Lambda<Unit> implements kotlin.jvm.functions.Function0<Unit>
        {
            UnsubscribeAction()
            {
                super(0);
            }

            @Override
            public final Unit invoke()
            {
                // The unqualified call resolves to the enclosing upstream Observable, so
                // unsubscribing the mapped Observable clears this one too.
                unsubscribe();
                return Unit.INSTANCE;
            }
        }

        Observable<R> result = Companion.create((OnSubscribe)(new OnSubscribe<R>()
        {
            @Override
            public final void call(kotlin.jvm.functions.Function1 <? super R, Unit>subscriber)
            {
                kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(subscriber, "subscriber");

                // transforms each value and hands it to the downstream subscriber
                class MapOnNextHandler
                    extends Lambda<Unit> implements kotlin.jvm.functions.Function1<T, Unit>
                {
                    MapOnNextHandler()
                    {
                        super(1);
                    }

                    @Override
                    public final Unit invoke(T value)
                    {
                        Companion.emit(subscriber, transformer.invoke(value));
                        return Unit.INSTANCE;
                    }
                }

                subscribe((kotlin.jvm.functions.Function1 <? super T,Unit>)(new MapOnNextHandler()), (kotlin.jvm.functions.Function1<? super Throwable, Unit>)(new MapErrorForwarder(subscriber)));
            }
        }), (kotlin.jvm.functions.Function0<Unit>)(new UnsubscribeAction()));

        // The new Observable has no scheduler yet, so setScheduler cannot throw here.
        if ((this.scheduler != null))
        {
            result.setScheduler(this.scheduler);
        }

        return result;
    }

    /**
     * Returns an Observable whose subscriptions attach to this one through SubscribeOnSubscribe,
     * so every value this one dispatches is re-emitted on a worker of the given scheduler.
     */
    public final Observable<T> subscribeOn(Scheduler scheduler)
    {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(scheduler, "scheduler");

        class UnsubscribeAction
            extends Lambda<Unit> implements kotlin.jvm.functions.Function0<Unit>
        {
            UnsubscribeAction()
            {
                super(0);
            }

            @Override
            public final Unit invoke()
            {
                unsubscribe();
                return Unit.INSTANCE;
            }
        }

        Observable<T> result = Companion.create((OnSubscribe<T>)(new SubscribeOnSubscribe(this, scheduler)), (kotlin.jvm.functions.Function0<Unit>)(new UnsubscribeAction()));

        if ((this.scheduler != null))
        {
            result.setScheduler(this.scheduler);
        }

        return result;
    }

    /**
     * Accepts a scheduler only while none is set, and throws IllegalArgumentException on a second
     * call. contains ends up true exactly when a scheduler is present, and bool is true only in
     * the opposite case, so the branch below runs just for the first assignment.
     */
    private Observable<T> setScheduler(Scheduler scheduler)
    {
        boolean contains = true;
        Boolean bool = null;
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(scheduler, "scheduler");

        if (this.scheduler == null)
        {
            contains = false;
        }
        if (!contains)
        {
            bool = true;
        }
        if (bool != null && bool)
        {
            this.scheduler = scheduler;

            class UnsubscribeAction
                extends Lambda<Unit> implements kotlin.jvm.functions.Function0<Unit>
            {
                UnsubscribeAction()
                {
                    super(0);
                }

                @Override
                public final Unit invoke()
                {
                    unsubscribe();
                    return Unit.INSTANCE;
                }
            }

            Observable<T> result = Companion.create((OnSubscribe<T>) (new ObserveOnSubscribe(this)), (kotlin.jvm.functions.Function0<Unit>) (new UnsubscribeAction()));

            return result;
        } else
        {
            throw new IllegalArgumentException("you already had set target scheduler for subscriber!!"
                .toString());
        }
    }

    /**
     * Drops every subscriber at once, unlike SubscriptionImpl, which removes one, then runs the
     * hook; in a chain that hook repeats the call on the upstream Observable.
     */
    public final void unsubscribe()
    {
        subscribers.clear();
        kotlin.jvm.functions.Function0 onUnsubscribeAction = onUnsubscribe;
        if ((onUnsubscribeAction != null) )
        {
            onUnsubscribeAction.invoke();
        }
    }

    /**
     * Calls onError on each subscriber in the current snapshot; an ActionSubscriber passes the
     * error to its handler and releases its subscription.
     */
    public final void dispatchError(Throwable e)
    {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(e, "e");
        Iterator<Subscriber<T>> subscribers = this.subscribers.iterator();

        while (subscribers.hasNext())
        {
            subscribers.next().onError(e);
        }
    }

    /**
     * value must be non-null. Emits it to each subscriber, then reports whether the list is
     * non-empty. Example: with two subscribers both get the value and the result is true; with
     * none the result is false.
     */
    public final boolean dispatchNext(Object value)
    {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(value, "result");
        Iterator<Subscriber<T>> subscribers = this.subscribers.iterator();

        while (subscribers.hasNext())
        {
            Companion.emit(subscribers.next(), value);
        }

        return !this.subscribers.isEmpty();
    }

    public static final Scheduler getScheduler(Observable observable)
    {
        return observable.scheduler;
    }

    /**
     * Hands out the live list itself, which SubscriptionImpl removes from and locks on.
     */
    public static final List getSubscribers(Observable observable)
    {
        return observable.subscribers;
    }

    public static final kotlin.jvm.functions.Function0 getOnUnsubscribe(Observable observable)
    {
        return observable.onUnsubscribe;
    }
}
