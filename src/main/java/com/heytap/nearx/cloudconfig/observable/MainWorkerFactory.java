/*
 * Zero-argument function that builds a new Scheduler.MainWorker; its single INSTANCE is the
 * initializer for Scheduler's lazy main worker, so that worker is built on first use.
 */
package com.heytap.nearx.cloudconfig.observable;

import kotlin.jvm.internal.Lambda;

final class MainWorkerFactory
        extends Lambda<Scheduler.MainWorker>
        implements kotlin.jvm.functions.Function0<Scheduler.MainWorker>
{
    public static final MainWorkerFactory INSTANCE;

    @Override
    public final Scheduler.MainWorker invoke()
    {
        return new Scheduler.MainWorker();
    }

    MainWorkerFactory()
    {
        super(0);


    }

    static
    {
        INSTANCE = new MainWorkerFactory();
    }
}
