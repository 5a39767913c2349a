/*
 * Tests the project's Observable in plain JUnit. subscribeOn with map moves the mapping off the
 * calling thread, and unsubscribing runs the create hook once, after which dispatchNext reports no
 * delivery. An error thrown in the create block reaches only subscribers that gave an error
 * handler. A scheduler can be set once per observable, and a mapped observable inherits it.
 */
package com.heytap.nearx.cloudconfig.observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import org.junit.Test;

public class ObservableTest {

    @Test
    public void mapSubscribeOnSubscribeAndUnsubscribeHook() throws Exception {
        // An array so the lambda can increment it.
        int[] hooks = {0};
        // The subscribe block does nothing; values are pushed later with dispatchNext. The second
        // lambda is the hook that counts unsubscribes.
        Observable<Integer> source = Observable.Companion.create(subscriber -> { }, () -> {
            hooks[0]++;
            return Unit.INSTANCE;
        });
        BlockingQueue<String> got = new LinkedBlockingQueue<>();
        Subscription subscription = source.subscribeOn(Scheduler.getInstance())
                .map(i -> i * 2 + " on " + Thread.currentThread().getName())
                .subscribe(value -> {
                    got.add(value);
                    return Unit.INSTANCE;
                });
        // True while a subscriber is attached; the same call after unsubscribe returns false.
        assertTrue(source.dispatchNext(21));
        // Waits up to 5 seconds because map runs on the scheduler's thread, not this one.
        String value = got.poll(5, TimeUnit.SECONDS);
        // The thread name inside the value shows that map ran elsewhere; the value doubles as the
        // failure message.
        assertTrue(value, value.startsWith("42 on ") && !value.endsWith(" " + Thread.currentThread().getName()));

        subscription.unsubscribe();
        assertEquals(1, hooks[0]);
        assertFalse(source.dispatchNext(1));
    }

    @Test
    public void errorsReachOnlyErrorHandlingSubscribers() {
        List<String> errors = new CopyOnWriteArrayList<>();
        Observable<Integer> broken = Observable.Companion.create(subscriber -> {
            throw new IllegalStateException("boom");
        }, null);
        // Has no error handler, so "boom" must neither escape subscribe, which would fail the
        // test, nor reach errors.
        broken.subscribe(value -> Unit.INSTANCE);
        broken.map(value -> value).subscribe(value -> Unit.INSTANCE, e -> {
            errors.add("mapped " + e.getMessage());
            return Unit.INSTANCE;
        });
        // Exactly one entry: only the mapped subscriber with a handler saw the error.
        assertEquals(List.of("mapped boom"), errors);
    }

    @Test
    public void secondSchedulerThrows() throws Exception {
        // setScheduler is reached by reflection with setAccessible, because it is not callable
        // from here directly.
        Method setScheduler = Observable.class.getDeclaredMethod("setScheduler", Scheduler.class);
        setScheduler.setAccessible(true);
        Observable<Integer> observable = Observable.Companion.create(subscriber -> { }, null);
        setScheduler.invoke(observable, Scheduler.getInstance());
        // map passes the scheduler on: the derived observable reports the same instance.
        assertSame(Scheduler.getInstance(), Observable.getScheduler(observable.map(value -> value)));
        // Reflection wraps the thrown exception; its cause is the IllegalArgumentException from a
        // second scheduler.
        InvocationTargetException e = assertThrows(InvocationTargetException.class,
                () -> setScheduler.invoke(observable, Scheduler.getInstance()));
        assertTrue(e.getCause() instanceof IllegalArgumentException);
    }
}
