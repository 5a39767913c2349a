/*
 * Collects eleven optional callbacks for one DownloadInfo through fluent setters that return the
 * builder, plus event listeners grouped by ThreadType. The add*Listener methods all go through
 * addListener. It files the listener under its id in that type's SparseArray and also makes it the
 * type's single listener, so the single listener is always the one added most recently.
 * setListeners swaps a type's whole array and leaves the single listener alone. getListenerCount
 * and getListener read that array by index. Nothing here is synchronized.
 */
package com.ss.android.socialbase.downloader.model;

import android.util.SparseArray;

import com.ss.android.socialbase.downloader.constants.ThreadType;
import com.ss.android.socialbase.downloader.downloader.LongIntFunction;
import com.ss.android.socialbase.downloader.downloader.LongRangeFunction;
import com.ss.android.socialbase.downloader.listener.BoolSupplier;
import com.ss.android.socialbase.downloader.listener.CheckListener;
import com.ss.android.socialbase.downloader.listener.FilterCallback;
import com.ss.android.socialbase.downloader.listener.JsonSource;
import com.ss.android.socialbase.downloader.listener.ProgressListener;
import com.ss.android.socialbase.downloader.listener.ReportCallback;
import com.ss.android.socialbase.downloader.listener.StringHandler;
import com.ss.android.socialbase.downloader.listener.TaskCallback;
import com.ss.android.socialbase.downloader.listener.TaskEventListener;
import com.ss.android.socialbase.downloader.listener.UriProvider;

/**
 * A download task being put together: its DownloadInfo, its callbacks and its listeners. For each
 * ThreadType it keeps the listeners keyed by id and one single listener.
 */
public final class DownloadTaskBuilder
{
    /**
     * Fixed at construction. getDownloadInfo returns this same object every time, and a null
     * passed in is kept as it is.
     */
    private final DownloadInfo downloadInfo;
    // Both keyed by ThreadType ordinal.
    private final SparseArray<SparseArray<TaskEventListener>> listeners = new SparseArray<>();
    /**
     * One entry per ThreadType ordinal, overwritten by every addListener call for that type. It is
     * kept apart from listeners, so it can still name a listener that setListeners has since
     * dropped from the array.
     */
    private final SparseArray<TaskEventListener> singleListeners = new SparseArray<>();
    /**
     * Each callback field stays null until its setter runs, and calling the setter again replaces
     * the value. Getters return null for any callback that was never set.
     */
    private LongIntFunction longIntFunction;
    private StringHandler stringHandler;
    private BoolSupplier boolSupplier;
    private ReportCallback reportCallback;
    private JsonSource jsonSource;
    private FilterCallback filterCallback;
    private ProgressListener progressListener;
    private UriProvider uriProvider;
    private CheckListener checkListener;
    private LongRangeFunction longRangeFunction;
    private TaskCallback taskCallback;

    public DownloadTaskBuilder(DownloadInfo downloadInfo)
    {
        this.downloadInfo = downloadInfo;
    }

    public final DownloadInfo getDownloadInfo()
    {
        return this.downloadInfo;
    }

    /**
     * Returns this so calls chain, e.g. new
     * DownloadTaskBuilder(info).setTaskCallback(cb).addMainListener(1, l).
     */
    public final DownloadTaskBuilder setLongIntFunction(LongIntFunction longIntFunction)
    {
        this.longIntFunction = longIntFunction;
        return this;
    }

    public final LongIntFunction getLongIntFunction()
    {
        return this.longIntFunction;
    }

    public final DownloadTaskBuilder setStringHandler(StringHandler stringHandler)
    {
        this.stringHandler = stringHandler;
        return this;
    }

    public final StringHandler getStringHandler()
    {
        return this.stringHandler;
    }

    public final DownloadTaskBuilder setBoolSupplier(BoolSupplier boolSupplier)
    {
        this.boolSupplier = boolSupplier;
        return this;
    }

    public final BoolSupplier getBoolSupplier()
    {
        return this.boolSupplier;
    }

    public final DownloadTaskBuilder setReportCallback(ReportCallback reportCallback)
    {
        this.reportCallback = reportCallback;
        return this;
    }

    public final ReportCallback getReportCallback()
    {
        return this.reportCallback;
    }

    public final DownloadTaskBuilder setJsonSource(JsonSource jsonSource)
    {
        this.jsonSource = jsonSource;
        return this;
    }

    public final JsonSource getJsonSource()
    {
        return this.jsonSource;
    }

    public final DownloadTaskBuilder setFilterCallback(FilterCallback filterCallback)
    {
        this.filterCallback = filterCallback;
        return this;
    }

    public final FilterCallback getFilterCallback()
    {
        return this.filterCallback;
    }

    public final DownloadTaskBuilder setProgressListener(ProgressListener progressListener)
    {
        this.progressListener = progressListener;
        return this;
    }

    public final ProgressListener getProgressListener()
    {
        return this.progressListener;
    }

    public final DownloadTaskBuilder setUriProvider(UriProvider uriProvider)
    {
        this.uriProvider = uriProvider;
        return this;
    }

    public final UriProvider getUriProvider()
    {
        return this.uriProvider;
    }

    public final DownloadTaskBuilder setCheckListener(CheckListener checkListener)
    {
        this.checkListener = checkListener;
        return this;
    }

    public final CheckListener getCheckListener()
    {
        return this.checkListener;
    }

    public final DownloadTaskBuilder setLongRangeFunction(LongRangeFunction longRangeFunction)
    {
        this.longRangeFunction = longRangeFunction;
        return this;
    }

    public final LongRangeFunction getLongRangeFunction()
    {
        return this.longRangeFunction;
    }

    public final DownloadTaskBuilder setTaskCallback(TaskCallback taskCallback)
    {
        this.taskCallback = taskCallback;
        return this;
    }

    public final TaskCallback getTaskCallback()
    {
        return this.taskCallback;
    }

    /**
     * Adding again under an id already used for MAIN replaces that entry, and the new listener
     * still becomes MAIN's single listener.
     */
    public final DownloadTaskBuilder addMainListener(int id, TaskEventListener listener)
    {
        return addListener(ThreadType.MAIN, id, listener);
    }

    public final DownloadTaskBuilder addSubListener(int id, TaskEventListener listener)
    {
        return addListener(ThreadType.SUB, id, listener);
    }

    public final DownloadTaskBuilder addNotificationListener(int id, TaskEventListener listener)
    {
        return addListener(ThreadType.NOTIFICATION, id, listener);
    }

    /**
     * The added listener becomes the type's single listener and joins its listeners under id.
     */
    private DownloadTaskBuilder addListener(ThreadType threadType, int id, TaskEventListener listener)
    {
        // This assignment is unconditional and comes before the map update, so a re-add under an
        // existing id also moves the single listener to the new object.
        this.singleListeners.put(threadType.ordinal(), listener);
        // The per-type array is created on the first add for that type. A type that was never
        // added to or set has no entry, and getListenerCount reads that as 0.
        SparseArray<TaskEventListener> typeListeners = this.listeners.get(threadType.ordinal());
        if (typeListeners == null)
        {
            typeListeners = new SparseArray<>();
            this.listeners.put(threadType.ordinal(), typeListeners);
        }
        // SparseArray.put overwrites an existing key, so each id appears once per type. Adding ids
        // 5 and then 2 stores them in key order: 2, then 5.
        typeListeners.put(id, listener);
        return this;
    }

    /**
     * Replaces the listeners of a type; its single listener stays.
     */
    public final DownloadTaskBuilder setListeners(SparseArray<TaskEventListener> typeListeners, ThreadType threadType)
    {
        // The caller's array is stored by reference, so the caller's later changes show through.
        // Passing null makes the type read as having 0 listeners.
        this.listeners.put(threadType.ordinal(), typeListeners);
        return this;
    }

    public final int getListenerCount(ThreadType threadType)
    {
        SparseArray<TaskEventListener> typeListeners = this.listeners.get(threadType.ordinal());
        return typeListeners == null ? 0 : typeListeners.size();
    }

    /**
     * The listener at index (in id order) among the type's listeners.
     */
    public final TaskEventListener getListener(ThreadType threadType, int index)
    {
        SparseArray<TaskEventListener> typeListeners = this.listeners.get(threadType.ordinal());
        // index must lie between 0 and getListenerCount minus one and follows ascending id order.
        // After addMainListener(7, a) and then addMainListener(3, b), index 0 is b. A type with no
        // array gives null.
        return typeListeners == null ? null : typeListeners.valueAt(index);
    }

    public final TaskEventListener getSingleListener(ThreadType threadType)
    {
        // Returns null for a type that never had an add*Listener call, even if setListeners gave
        // it listeners.
        return this.singleListeners.get(threadType.ordinal());
    }
}
