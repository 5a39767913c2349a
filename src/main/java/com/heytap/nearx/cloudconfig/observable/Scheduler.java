/*
 * Supplies workers that run delivery tasks either on the Android main thread or on a shared fixed
 * pool of five threads. The non-main Scheduler returned by getInstance gives out a fresh
 * ExecutorWorker over that pool on each getWorker call. A main-thread Scheduler reuses one lazily
 * created MainWorker. MainWorker runs a task inline when already on the main looper and otherwise
 * posts it to a Handler bound to the main looper, so callers need not know which thread they are
 * on.
 */
package com.heytap.nearx.cloudconfig.observable;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Scheduler
{
    static final kotlin.reflect.KProperty[] properties = new kotlin.reflect.KProperty[] { (kotlin.reflect.KProperty)Reflection.property1(
            (PropertyReference1Impl)(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Scheduler.class), "mainWorker", "getMainWorker()Lcom/heytap/nearx/cloudconfig/observable/Scheduler$MainWorker;")))};
    public static final Companion companion = new Companion((byte) 0);
    /**
     * Fixed at construction; decides which kind of worker getWorker returns.
     */
    private final boolean isMainThread;
    /**
     * Built on the first getValue by MainWorkerFactory. Kotlin's default lazy is synchronized, so
     * concurrent first calls still share one MainWorker.
     */
    private final Lazy mainWorker;
    private static final ExecutorService ioExecutor;
    private static final Scheduler instance;
    private static final Scheduler mainScheduler;

    public static final Scheduler getInstance()
    {
        return instance;
    }

    public static final ExecutorService getIoExecutor()
    {
        return ioExecutor;
    }


    public final Worker getWorker()
    {
        Worker worker = null;
        if (isMainThread) {
            worker = (Worker)(MainWorker)this.mainWorker.getValue();
        } else {
            // Making a new wrapper on each call costs little: all of them share ioExecutor, so at
            // most five tasks run at once and the rest wait in its queue.
            worker = (Worker)(new ExecutorWorker((Executor)ioExecutor));
        }
        return worker;
    }


    private Scheduler()
    {
        this(false);
    }

    private Scheduler(boolean isMainThread)
    {
        this.isMainThread = isMainThread;
        this.mainWorker = LazyKt.lazy((kotlin.jvm.functions.Function0)MainWorkerFactory.INSTANCE);
    }

    public static final class ExecutorWorker
            implements Worker
    {

        private final Executor executor;

        @Override
        public final void execute(Runnable action)
        {
            Intrinsics.checkParameterIsNotNull(action, "action");
            executor.execute(action);
        }

        public ExecutorWorker(Executor executor)
        {
            Intrinsics.checkParameterIsNotNull(executor, "executor");
            this.executor = executor;
        }
    }

    static
    {
        // Five threads; tasks beyond that wait in the pool's unbounded queue.
        ioExecutor = Executors.newFixedThreadPool(5);
        instance = new Scheduler();
        mainScheduler = new Scheduler(true);
    }

    public static final class MainWorker
            implements Worker
    {
        private final Handler handler;


        /**
         * Thin Runnable wrapper posted to the handler; run only delegates to the wrapped task.
         */
        class Task implements Runnable
        {
            private final Runnable task;

            public void run()
            {
                task.run();
            }

            public Task(Runnable task)
            {

                this.task = task;
            }


        }

        // runs directly when already on the main thread, otherwise posts to it
        @Override
        public final void execute(Runnable action)
        {
            Intrinsics.checkParameterIsNotNull(action, "action");

            if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper()))
            {
                action.run();
            }
            else
            {
                this.handler.post((new Task(action)));
            }
        }

        {
            // Bound to the main looper whatever thread builds the worker, so posted tasks always
            // run on the main thread.
            handler = new Handler(Looper.getMainLooper());
        }
    }



    public static final class Companion
    {

        public static Scheduler getScheduler()
        {
            return Scheduler.getInstance();
        }

        /**
         * Submits straight to the shared IO pool and uses no worker.
         */
        public static void execute(Runnable task)
        {
            Intrinsics.checkParameterIsNotNull(task, "task");
            Scheduler.getIoExecutor().execute(task);
        }

        private Companion()
        {
        }

        public Companion(byte marker)
        {
            this();

        }
    }






    public interface Worker
    {
        public void execute(Runnable action);


    }

}
