/*
 * Converts download-task callbacks between local interfaces and their AIDL forms so that a
 * download task described in one process can be driven from another. Each toRemote method wraps a
 * local object in a generated Stub that forwards incoming calls to it. Each toLocal method wraps a
 * remote proxy in a local object that forwards calls outward, logs any RemoteException and returns
 * a fallback value. toRemoteTaskStub exposes a DownloadTaskBuilder as a TaskAidl whose getters
 * hand out such wrappers, and toLocalTask reads a TaskAidl back into a new builder, so the two are
 * used as a pair on opposite sides. Thread types cross the boundary as enum ordinals, and listener
 * events can be re-posted to the main thread through one shared Handler.
 */
package com.ss.android.socialbase.downloader.ipc;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.constants.ThreadType;
import com.ss.android.socialbase.downloader.downloader.LongIntFunction;
import com.ss.android.socialbase.downloader.downloader.LongRangeFunction;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.listener.BaseJsonProvider;
import com.ss.android.socialbase.downloader.listener.BoolGetter;
import com.ss.android.socialbase.downloader.listener.BoolSupplier;
import com.ss.android.socialbase.downloader.listener.CheckCallback;
import com.ss.android.socialbase.downloader.listener.CheckListener;
import com.ss.android.socialbase.downloader.listener.ExtendedTaskEventListener;
import com.ss.android.socialbase.downloader.listener.FilterCallback;
import com.ss.android.socialbase.downloader.listener.FilterListener;
import com.ss.android.socialbase.downloader.listener.IntCallback;
import com.ss.android.socialbase.downloader.listener.IntListener;
import com.ss.android.socialbase.downloader.listener.JsonHandler;
import com.ss.android.socialbase.downloader.listener.JsonSource;
import com.ss.android.socialbase.downloader.listener.ListCallback;
import com.ss.android.socialbase.downloader.listener.LongProgressGetter;
import com.ss.android.socialbase.downloader.listener.LongRangeProvider;
import com.ss.android.socialbase.downloader.listener.ProgressCallback;
import com.ss.android.socialbase.downloader.listener.ProgressListener;
import com.ss.android.socialbase.downloader.listener.RemoteVoidCallback;
import com.ss.android.socialbase.downloader.listener.ReportCallback;
import com.ss.android.socialbase.downloader.listener.ResultCallback;
import com.ss.android.socialbase.downloader.listener.StringCallback;
import com.ss.android.socialbase.downloader.listener.StringHandler;
import com.ss.android.socialbase.downloader.listener.StringListHandler;
import com.ss.android.socialbase.downloader.listener.TaskCallback;
import com.ss.android.socialbase.downloader.listener.TaskEventListener;
import com.ss.android.socialbase.downloader.listener.TaskHandler;
import com.ss.android.socialbase.downloader.listener.TaskListener;
import com.ss.android.socialbase.downloader.listener.UriProvider;
import com.ss.android.socialbase.downloader.listener.UriResolver;
import com.ss.android.socialbase.downloader.listener.VoidCallback;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.DownloadTaskBuilder;
import com.ss.android.socialbase.downloader.model.TaskAidl;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static factory methods plus one shared handler; every public factory maps a null
 * argument to a null result, so optional callbacks can be passed straight through without checks
 * at the call site.
 */
public final class RemoteAdapters
{
    /**
     * Bound to the main looper when the class is loaded and shared by every listener made in
     * toRemoteTaskListener; posting to it returns at once, so the caller of a listener event does
     * not wait for the wrapped listener to run.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Wraps the supplier in a Stub whose get() returns the supplier's value unchanged; toLocalTask
     * rebuilds the local side with false as the fallback.
     */
    public static BoolGetter toRemoteBoolGetter(final BoolSupplier boolSupplier)
    {
        if (boolSupplier == null)
        {
            return null;
        }
        return new BoolGetter.Stub()
        {
            public final boolean get() throws RemoteException
            {
                return boolSupplier.get();
            }
        };
    }

    /**
     * Forwards all three checks unchanged; the mirror in toLocalCheckCallback reports false for
     * any of them when the remote call fails.
     */
    public static CheckCallback toRemoteCheckCallback(final CheckListener checkListener)
    {
        if (checkListener == null)
        {
            return null;
        }

        return new CheckCallback.Stub()
        {
            public final boolean check(DownloadInfo info) throws RemoteException
            {
                return checkListener.check(info);
            }

            public final boolean verify(DownloadInfo info) throws RemoteException
            {
                return checkListener.verify(info);
            }

            public final boolean validate(DownloadInfo info) throws RemoteException
            {
                return checkListener.validate(info);
            }
        };
    }

    /**
     * The ListCallback arriving with each filter call is turned back into a local
     * StringListHandler, so the wrapped FilterCallback only ever sees local types while its calls
     * on that handler travel back across the boundary.
     */
    public static FilterListener toRemoteFilterCallback(final FilterCallback filterCallback)
    {
        if (filterCallback == null)
        {
            return null;
        }
        return new FilterListener.Stub()
        {
            public final boolean filter(ListCallback listCallback) throws RemoteException
            {
                // A null ListCallback becomes a null handler here, because toLocalListCallback
                // maps null to null.
                return filterCallback.filter(RemoteAdapters.toLocalListCallback(listCallback));
            }
        };
    }

    /**
     * Forwards both ints in the same order they arrive.
     */
    public static IntListener toRemoteIntCallback(final IntCallback intCallback)
    {
        if (intCallback == null)
        {
            return null;
        }
        return new IntListener.Stub()
        {
            public final void accept(int first, int second)
            {
                intCallback.accept(first, second);
            }
        };
    }

    /**
     * Forwards the two ints and returns the function's long result; the local mirror in
     * toLocalTask returns 0 when the remote call fails.
     */
    public static LongRangeProvider toRemoteLongRangeFunction(final LongRangeFunction longRangeFunction)
    {
        if (longRangeFunction == null)
        {
            return null;
        }
        return new LongRangeProvider.Stub()
        {
            public final long calculate(int first, int second) throws RemoteException
            {
                return longRangeFunction.calculate(first, second);
            }
        };
    }

    /**
     * Forwards a long and returns the int that the function computes; the mirror in toLocalTask
     * returns 0 on a remote failure.
     */
    public static LongProgressGetter toRemoteLongIntGetter(final LongIntFunction longIntFunction)
    {
        if (longIntFunction == null)
        {
            return null;
        }
        return new LongProgressGetter.Stub()
        {
            public final int calculate(long value) throws RemoteException
            {
                return longIntFunction.calculate(value);
            }
        };
    }

    /**
     * The listener's result is returned to the remote caller unchanged, and the RemoteVoidCallback
     * it receives is wrapped as a local VoidCallback so the listener can invoke it as if it were
     * local.
     */
    public static ProgressCallback toRemoteProgressListener(final ProgressListener progressListener)
    {
        if (progressListener == null)
        {
            return null;
        }
        return new ProgressCallback.Stub()
        {
            public boolean handle(final long soFarBytes, final long totalBytes, final RemoteVoidCallback remoteVoidCallback) throws RemoteException
            {
                // Invoking the converted callback makes a call back to the remote side; a null
                // remote callback reaches the listener as null.
                return progressListener.handle(soFarBytes, totalBytes, RemoteAdapters.toLocalVoidCallback(remoteVoidCallback));
            }
        };
    }

    /**
     * Passes the info, exception and int code through unchanged; toLocalTask's mirror drops
     * reports whose info is null before they reach this Stub.
     */
    public static ResultCallback toRemoteReportCallback(final ReportCallback reportCallback)
    {
        if (reportCallback == null)
        {
            return null;
        }
        return new ResultCallback.Stub()
        {
            public final void report(DownloadInfo info, DownloadException exception, int code) throws RemoteException
            {
                reportCallback.report(info, exception, code);
            }
        };
    }

    /**
     * Used by toLocalTask's progress listener to send a local VoidCallback across, so the far side
     * can call it back through this Stub.
     */
    public static RemoteVoidCallback toRemoteVoidCallback(final VoidCallback voidCallback)
    {
        if (voidCallback == null)
        {
            return null;
        }
        return new RemoteVoidCallback.Stub()
        {
            public final void invoke() throws RemoteException
            {
                voidCallback.invoke();
            }
        };
    }

    /**
     * Exposes three operations of the handler; on the local side toLocalStringCallback returns
     * null from getString and false from check when the remote call fails.
     */
    public static StringCallback toRemoteStringCallback(final StringHandler stringHandler)
    {
        if (stringHandler == null)
        {
            return null;
        }
        return new StringCallback.Stub()
        {
            public final String getString() throws RemoteException
            {
                return stringHandler.getString();
            }

            public final boolean check(boolean flag) throws RemoteException
            {
                return stringHandler.check(flag);
            }

            public final void handle(int code, DownloadInfo info, String firstValue, String secondValue) throws RemoteException
            {
                stringHandler.handle(code, info, firstValue, secondValue);
            }
        };
    }

    /**
     * The task callback's handle may throw a checked DownloadException, which the Stub method
     * cannot declare.
     */
    public static TaskHandler toRemoteTaskCallback(final TaskCallback taskCallback)
    {
        if (taskCallback == null)
        {
            return null;
        }
        return new TaskHandler.Stub()
        {
            public final void handle(DownloadInfo info) throws RemoteException
            {
                try
                {
                    taskCallback.handle(info);
                }
                catch (DownloadException e)
                {
                    // Rewraps it as an unchecked IllegalArgumentException with the
                    // DownloadException as cause, so it can leave a method that declares only
                    // RemoteException.
                    throw new IllegalArgumentException(e);
                }
            }

            public final boolean shouldHandle(DownloadInfo info) throws RemoteException
            {
                // Returns the callback's answer unchanged; the local mirror in toLocalTask answers
                // false on a remote failure.
                return taskCallback.shouldHandle(info);
            }
        };
    }

    /**
     * JSON crosses the boundary as a string: getValue returns the source's string, and handleJson
     * parses incoming text before giving the source a JSONObject.
     */
    public static JsonHandler toRemoteJsonSource(final JsonSource jsonSource)
    {
        if (jsonSource == null)
        {
            return null;
        }
        return new JsonHandler.Stub()
        {
            public final String getValue() throws RemoteException {
                return jsonSource.getValue();
            }

            public final int[] getIntArray() throws RemoteException {
                // Only sources that extend BaseJsonProvider can supply the int array; any other
                // JsonSource yields null to the caller.
                if (jsonSource instanceof BaseJsonProvider)
                {
                    return ((BaseJsonProvider)jsonSource).getIntArray();
                }
                return null;
            }

            public final void handleJson(String json) throws RemoteException {
                // Both a null and an empty string are ignored, so the source never receives an
                // empty object from this path.
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                // Malformed JSON is logged and dropped; the source's handleJson is not called for
                // it and the remote caller sees no error.
                try
                {
                    jsonSource.handleJson(new JSONObject(json));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        };
    }

    // When postToMain is set, events are delivered to the wrapped listener on the main thread.
    public static TaskListener toRemoteTaskListener(final TaskEventListener rawListener, final boolean postToMain)
    {
        if (rawListener == null)
        {
            return null;
        }
        return new TaskListener.Stub()
        {
            // The wrapped listener's hashCode serves as its id; registerTaskListeners uses it as
            // the SparseArray key, so two listeners of one thread type with equal hashCodes leave
            // only the later one registered.
            public final int getId() throws RemoteException
            {
                return rawListener.hashCode();
            }

            // Every event below follows the same pattern: with postToMain set the call is queued
            // on mainHandler and this method returns before the listener runs; otherwise the
            // listener runs on the calling thread.
            public final void onPrepare(final DownloadInfo info) throws RemoteException
            {
                if (postToMain)
                {
                    // The info reference is captured by the Runnable, so the listener sees
                    // whatever state that object has when the post finally runs.
                    mainHandler.post(new Runnable()
                    {
                        public final void run() {
                            rawListener.onPrepare(info);
                        }
                    });
                    return;
                }
                rawListener.onPrepare(info);
            }

            public final void onStart(final DownloadInfo info) throws RemoteException
            {
                if (postToMain)
                {
                    mainHandler.post(new Runnable()
                    {
                        public final void run() {
                            rawListener.onStart(info);
                        }
                    });
                    return;
                }
                rawListener.onStart(info);
            }

            public final void onProgress(final DownloadInfo info) throws RemoteException
            {
                if (postToMain)
                {
                    mainHandler.post(new Runnable()
                    {
                        public final void run() {
                            rawListener.onProgress(info);
                        }
                    });
                    return;
                }
                rawListener.onProgress(info);
            }

            public final void onPause(final DownloadInfo info) throws RemoteException
            {
                if (postToMain)
                {
                    mainHandler.post(new Runnable()
                    {
                        public final void run() {
                            rawListener.onPause(info);
                        }
                    });
                    return;
                }
                rawListener.onPause(info);
            }

            // A terminal event follows the same rule, so when posting, onSuccess can run after
            // this Binder method has already returned to the caller.
            public final void onSuccess(final DownloadInfo info) throws RemoteException
            {
                if (postToMain)
                {
                    mainHandler.post(new Runnable()
                    {
                        public final void run() {
                            rawListener.onSuccess(info);
                        }
                    });
                    return;
                }
                rawListener.onSuccess(info);
            }

            public final void onCancel(final DownloadInfo info) throws RemoteException
            {
                if (postToMain)
                {
                    mainHandler.post(new Runnable()
                    {
                        public final void run() {
                            rawListener.onCancel(info);
                        }
                    });
                    return;
                }
                rawListener.onCancel(info);
            }

            public final void onFirstStart(final DownloadInfo info) throws RemoteException
            {
                if (postToMain)
                {
                    mainHandler.post(new Runnable()
                    {
                        public final void run() {
                            rawListener.onFirstStart(info);
                        }
                    });
                    return;
                }
                rawListener.onFirstStart(info);
            }

            public final void onFirstSuccess(final DownloadInfo info) throws RemoteException
            {
                if (postToMain)
                {
                    mainHandler.post(new Runnable()
                    {
                        public final void run() {
                            rawListener.onFirstSuccess(info);
                        }
                    });
                    return;
                }
                rawListener.onFirstSuccess(info);
            }

            // Both the info and the exception are captured for the posted Runnable, in the same
            // way as the single-argument events above.
            public final void onFailed(final DownloadInfo info, final DownloadException exception) throws RemoteException
            {
                if (postToMain)
                {
                    mainHandler.post(new Runnable()
                    {
                        public final void run() {
                            rawListener.onFailed(info, exception);
                        }
                    });
                    return;
                }
                rawListener.onFailed(info, exception);
            }

            // Same pattern as onFailed; the exception is passed on unchanged.
            public final void onRetry(final DownloadInfo info, final DownloadException exception) throws RemoteException
            {
                if (postToMain)
                {
                    mainHandler.post(new Runnable()
                    {
                        public final void run() {
                            rawListener.onRetry(info, exception);
                        }
                    });
                    return;
                }
                rawListener.onRetry(info, exception);
            }

            public final void onRetryDelay(final DownloadInfo info, final DownloadException exception) throws RemoteException
            {
                if (postToMain)
                {
                    mainHandler.post(new Runnable()
                    {
                        public final void run() {
                            rawListener.onRetryDelay(info, exception);
                        }
                    });
                    return;
                }
                rawListener.onRetryDelay(info, exception);
            }

            public final void onIntercept(final DownloadInfo info) throws RemoteException
            {
                // onIntercept exists only on ExtendedTaskEventListener; a plain TaskEventListener
                // silently ignores this event, whether or not postToMain is set.
                if (rawListener instanceof ExtendedTaskEventListener)
                {
                    if (postToMain)
                    {
                        mainHandler.post(new Runnable()
                        {
                            public final void run() {
                                ((ExtendedTaskEventListener)rawListener).onIntercept(info);
                            }
                        });
                        return;
                    }
                    ((ExtendedTaskEventListener)rawListener).onIntercept(info);
                }
            }
        };
    }

    /**
     * Rebuilds a local DownloadTaskBuilder from a remote TaskAidl by reading each part once and
     * wrapping every remote callback in a local one. A RemoteException while reading any part
     * aborts the build and returns null, discarding what was set so far; remote failures after the
     * build are absorbed by the wrappers, which log and return a fallback such as 0, false, an
     * empty string or null.
     */
    public static DownloadTaskBuilder toLocalTask(final TaskAidl task)
    {
        if (task == null)
        {
            return null;
        }
        try {
            // The download info is read first because the builder's constructor takes it; every
            // later setter works on this builder.
            DownloadTaskBuilder builder = new DownloadTaskBuilder(task.getDownloadInfo());
            final LongProgressGetter progressGetter = task.getLongProgressGetter();
            // A null remote getter leaves the function null rather than wrapping it; the string
            // handler is set in the same chained call.
            builder.setLongIntFunction(progressGetter == null ? null : new LongIntFunction() {
                public int calculate(long soFarBytes)
                {
                    try
                    {
                        return progressGetter.calculate(soFarBytes);
                    }
                    catch (RemoteException e)
                    {
                        e.printStackTrace();
                    }
                    // Reached only after a RemoteException, so a failed remote call reads as a
                    // result of 0.
                    return 0;
                }
            }).setStringHandler(RemoteAdapters.toLocalStringCallback(task.getStringCallback()));
            final BoolGetter boolGetter = task.getBoolGetter();
            builder.setBoolSupplier(boolGetter == null ? null : new BoolSupplier() {
                public boolean get() {
                    try {
                        return boolGetter.get();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
            final ResultCallback resultCallback = task.getResultCallback();
            builder.setReportCallback(resultCallback == null ? null : new ReportCallback() {
                public void report(DownloadInfo info, DownloadException exception, int code) {
                    // Reports without info are dropped locally and never sent across.
                    if (info == null) {
                        return;
                    }
                    try {
                        resultCallback.report(info, exception, code);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
            final JsonHandler jsonHandler = task.getJsonHandler();
            // Built as a BaseJsonProvider rather than a plain JsonSource, so if this builder is
            // later passed to toRemoteTaskStub, the instanceof check in toRemoteJsonSource passes
            // and getIntArray still reaches the remote side.
            builder.setJsonSource(jsonHandler == null ? null : new BaseJsonProvider() {
                public String getValue() {
                    try {
                        return jsonHandler.getValue();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    // A failed remote call yields an empty string rather than null.
                    return "";
                }

                public void handleJson(JSONObject json) {
                    // A null object is skipped; any other is sent as its string form and parsed
                    // again by the remote side's handleJson in toRemoteJsonSource.
                    if (json == null) {
                        return;
                    }
                    try {
                        jsonHandler.handleJson(json.toString());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                public int[] getIntArray() {
                    try {
                        return jsonHandler.getIntArray();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
            final FilterListener filterListener = task.getFilterListener();
            builder.setFilterCallback(filterListener == null ? null : new FilterCallback() {
                public boolean filter(StringListHandler handler) {
                    try {
                        // The local handler is wrapped as a remote ListCallback so the remote
                        // filter can call back into it during the filter call.
                        return filterListener.filter(RemoteAdapters.toRemoteListCallback(handler));
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
            final ProgressCallback progressCallback = task.getProgressCallback();
            builder.setProgressListener(progressCallback == null ? null : new ProgressListener() {
                public boolean handle(long soFarBytes, long totalBytes, VoidCallback callback) {
                    try {
                        // The local completion callback is wrapped as a RemoteVoidCallback so the
                        // remote listener can trigger it later.
                        return progressCallback.handle(soFarBytes, totalBytes, RemoteAdapters.toRemoteVoidCallback(callback));
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            }).setUriProvider(RemoteAdapters.toLocalUriProvider(task.getUriResolver()))
                    .setCheckListener(RemoteAdapters.toLocalCheckCallback(task.getCheckCallback()));
            final LongRangeProvider longRangeProvider = task.getLongRangeProvider();
            builder.setLongRangeFunction(longRangeProvider == null ? null : new LongRangeFunction() {
                public long calculate(int first, int second) {
                    try {
                        return longRangeProvider.calculate(first, second);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    // A remote failure yields 0, the same fallback the long-to-int wrapper above
                    // uses.
                    return 0L;
                }
            });
            final TaskHandler taskHandler = task.getTaskHandler();
            builder.setTaskCallback(taskHandler == null ? null : new TaskCallback() {
                // Unlike the other wrappers here, which log and fall back, a remote failure in
                // handle is rethrown as a DownloadException with code 1008 and the RemoteException
                // as cause, so the caller sees it as a download error.
                public void handle(DownloadInfo info) throws DownloadException {
                    try {
                        taskHandler.handle(info);
                    } catch (RemoteException e) {
                        throw new DownloadException(1008, e);
                    }
                }

                public boolean shouldHandle(DownloadInfo info) {
                    try {
                        return taskHandler.shouldHandle(info);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
            // One single listener per thread type is read; it is keyed by the hashCode of the
            // proxy held in this process, whereas registerTaskListeners keys each list entry by
            // the id from the remote getId.
            TaskListener mainTaskListener = task.getSingleListener(ThreadType.MAIN.ordinal());
            if (mainTaskListener != null) {
                builder.addMainListener(mainTaskListener.hashCode(), RemoteAdapters.toLocalTaskListener(mainTaskListener));
            }
            TaskListener subTaskListener = task.getSingleListener(ThreadType.SUB.ordinal());
            if (subTaskListener != null) {
                builder.addSubListener(subTaskListener.hashCode(), RemoteAdapters.toLocalTaskListener(subTaskListener));
            }
            TaskListener notificationTaskListener = task.getSingleListener(ThreadType.NOTIFICATION.ordinal());
            if (notificationTaskListener != null) {
                builder.addNotificationListener(notificationTaskListener.hashCode(), RemoteAdapters.toLocalTaskListener(notificationTaskListener));
            }
            // After the single listeners, the listener list of each thread type is read and set on
            // the builder, one thread type per call.
            registerTaskListeners(builder, task, ThreadType.MAIN);
            registerTaskListeners(builder, task, ThreadType.SUB);
            registerTaskListeners(builder, task, ThreadType.NOTIFICATION);
            return builder;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads every listener the remote task holds for one thread type, wraps each as a local
     * listener and passes the map, keyed by remote id, to the builder for that thread type.
     */
    private static void registerTaskListeners(DownloadTaskBuilder builder, TaskAidl task, ThreadType threadType)
            throws RemoteException {
        SparseArray<TaskEventListener> listenerMap = new SparseArray<>();
        // The count is a remote call made again on every pass of the loop, and a RemoteException
        // from it or from getListener propagates to toLocalTask, which then returns null.
        for (int i = 0; i < task.getListenerCount(threadType.ordinal()); i++) {
            TaskListener listener = task.getListener(threadType.ordinal(), i);
            // Null entries are skipped, and SparseArray.put replaces an earlier entry with the
            // same id, so a duplicate id keeps only the later listener.
            if (listener != null) {
                listenerMap.put(listener.getId(), RemoteAdapters.toLocalTaskListener(listener));
            }
        }
        builder.setListeners(listenerMap, threadType);
    }


    /**
     * Forwards the save path and file name and returns the provider's Uri; toLocalUriProvider is
     * the mirror that returns null on failure.
     */
    public static UriResolver toRemoteUriProvider(final UriProvider uriProvider)
    {
        if (uriProvider == null)
        {
            return null;
        }
        return new UriResolver.Stub()
        {
            public Uri getUri(String savePath, String fileName) {
                return uriProvider.getUri(savePath, fileName);
            }
        };
    }

    /**
     * A failed remote invoke is logged and dropped; the local caller gets no signal that the
     * callback did not arrive.
     */
    public static VoidCallback toLocalVoidCallback(final RemoteVoidCallback remoteCallback)
    {
        if (remoteCallback == null)
        {
            return null;
        }
        return new VoidCallback()
        {
            public void invoke()
            {
                try
                {
                    remoteCallback.invoke();
                }
                catch (RemoteException remoteException)
                {
                    remoteException.printStackTrace();
                }
            }
        };
    }

    /**
     * Used by toLocalTask's filter wrapper to send a local StringListHandler across; both calls
     * forward to it unchanged.
     */
    public static ListCallback toRemoteListCallback(final StringListHandler stringListHandler)
    {
        if (stringListHandler == null)
        {
            return null;
        }
        return new ListCallback.Stub()
        {
            public final void handleList(List<String> list) throws RemoteException
            {
                stringListHandler.handleList(list);
            }

            public final boolean isHandled() throws RemoteException
            {
                return stringListHandler.isHandled();
            }
        };
    }

    /**
     * A RemoteException is logged and yields a null Uri, the same result the remote provider might
     * return itself.
     */
    public static UriProvider toLocalUriProvider(final UriResolver uriResolver)
    {
        if (uriResolver == null)
        {
            return null;
        }
        return new UriProvider()
        {
            public Uri getUri(String savePath, String fileName)
            {
                try
                {
                    return uriResolver.getUri(savePath, fileName);
                }
                catch (RemoteException remoteException)
                {
                    remoteException.printStackTrace();
                }
                return null;
            }
        };
    }

    /**
     * On a remote failure isHandled reports false and handleList does nothing beyond logging.
     */
    public static StringListHandler toLocalListCallback(final ListCallback callback)
    {
        if (callback == null)
        {
            return null;
        }
        return new StringListHandler()
        {
            public boolean isHandled()
            {
                try
                {
                    return callback.isHandled();
                }
                catch (RemoteException remoteException)
                {
                    remoteException.printStackTrace();
                }
                return false;
            }
            public void handleList(List<String> list)
            {
                try
                {
                    callback.handleList(list);
                }
                catch (RemoteException remoteException)
                {
                    remoteException.printStackTrace();
                }
            }
        };
    }

    /**
     * Always returns an ExtendedTaskEventListener, so a listener made here passes the instanceof
     * check in toRemoteTaskListener and onIntercept still crosses if it is exported again; each
     * event's RemoteException is logged and dropped.
     */
    public static TaskEventListener toLocalTaskListener(final TaskListener remoteListener)
    {
        if (remoteListener == null)
        {
            return null;
        }
        return new ExtendedTaskEventListener()
        {
            public void onPrepare(DownloadInfo info)
            {
                try
                {
                    remoteListener.onPrepare(info);
                }
                catch (RemoteException remoteException)
                {
                    remoteException.printStackTrace();
                }
            }

            public void onFailed(DownloadInfo info, DownloadException e)
            {
                try
                {
                    remoteListener.onFailed(info, e);
                }
                catch (RemoteException remoteException)
                {
                    remoteException.printStackTrace();
                }
            }

            public void onStart(DownloadInfo info)
            {
                try
                {
                    remoteListener.onStart(info);
                }
                catch (RemoteException remoteException)
                {
                    remoteException.printStackTrace();
                }
            }

            public void onRetry(DownloadInfo info, DownloadException exception)
            {
                try
                {
                    remoteListener.onRetry(info, exception);
                }
                catch (RemoteException remoteException)
                {
                    remoteException.printStackTrace();
                }
            }
            public void onProgress(DownloadInfo info)
            {
                try
                {
                    remoteListener.onProgress(info);
                }
                catch (RemoteException remoteException)
                {
                    remoteException.printStackTrace();
                }
            }

            public void onRetryDelay(DownloadInfo info, DownloadException exception)
            {
                try
                {
                    remoteListener.onRetryDelay(info, exception);
                }
                catch (RemoteException remoteException)
                {
                    remoteException.printStackTrace();
                }
            }
            public void onPause(DownloadInfo info)
            {
                try
                {
                    remoteListener.onPause(info);
                }
                catch (RemoteException remoteException)
                {
                    remoteException.printStackTrace();
                }
            }
            public void onSuccess(DownloadInfo info)
            {
                try
                {
                    remoteListener.onSuccess(info);
                }
                catch (RemoteException remoteException)
                {
                    remoteException.printStackTrace();
                }
            }

            public void onCancel(DownloadInfo info)
            {
                try
                {
                    remoteListener.onCancel(info);
                }
                catch (RemoteException remoteException)
                {
                    remoteException.printStackTrace();
                }
            }

            // Calls onIntercept on the remote proxy, which toRemoteTaskListener forwards only if
            // the listener on the far side is an ExtendedTaskEventListener.
            public void onIntercept(DownloadInfo info)
            {
                try
                {
                    remoteListener.onIntercept(info);
                }
                catch (RemoteException remoteException)
                {
                    remoteException.printStackTrace();
                }
            }

            public void onFirstStart(DownloadInfo info)
            {
                try
                {
                    remoteListener.onFirstStart(info);
                }
                catch (RemoteException remoteException)
                {
                    remoteException.printStackTrace();
                }
            }

            public void onFirstSuccess(DownloadInfo info)
            {
                try
                {
                    remoteListener.onFirstSuccess(info);
                }
                catch (RemoteException remoteException)
                {
                    remoteException.printStackTrace();
                }
            }
        };
    }

    /**
     * On a remote failure getString gives null, check gives false and handle does nothing beyond
     * logging.
     */
    public static StringHandler toLocalStringCallback(final StringCallback stringCallback)
    {
        if (stringCallback == null)
        {
            return null;
        }
        return new StringHandler()
        {
            public String getString()
            {
                try
                {
                    return stringCallback.getString();
                }
                catch (RemoteException remoteException)
                {
                    remoteException.printStackTrace();
                }
                return null;
            }

            public boolean check(boolean flag)
            {
                try
                {
                    return stringCallback.check(flag);
                }
                catch (RemoteException remoteException)
                {
                    remoteException.printStackTrace();
                }
                return false;
            }

            public void handle(final int code, final DownloadInfo info, final String firstValue, final String secondValue)
            {
                try
                {
                    stringCallback.handle(code, info, firstValue, secondValue);
                }
                catch (RemoteException remoteException)
                {
                    remoteException.printStackTrace();
                }
            }
        };
    }

    /**
     * A failed remote call makes all three checks report false, so a lost connection reads the
     * same as a failed check.
     */
    public static CheckListener toLocalCheckCallback(final CheckCallback checkCallback)
    {
        if (checkCallback == null)
        {
            return null;
        }
        return new CheckListener()
        {
            public boolean check(DownloadInfo info)
            {
                try
                {
                    return checkCallback.check(info);
                }
                catch (RemoteException remoteException)
                {
                    remoteException.printStackTrace();
                }
                return false;
            }

            public boolean verify(DownloadInfo info)
            {
                try
                {
                    return checkCallback.verify(info);
                }
                catch (RemoteException remoteException)
                {
                    remoteException.printStackTrace();
                }
                return false;
            }

            public boolean validate(DownloadInfo info)
            {
                try
                {
                    return checkCallback.validate(info);
                }
                catch (RemoteException remoteException)
                {
                    remoteException.printStackTrace();
                }
                return false;
            }
        };
    }

    /**
     * A RemoteException is logged and dropped; accept has no result for the caller to see.
     */
    public static IntCallback toLocalIntListener(final IntListener intListener)
    {
        if (intListener == null)
        {
            return null;
        }
        return new IntCallback()
        {
            public void accept(int first, int second)
            {
                try
                {
                    intListener.accept(first, second);
                }
                catch (RemoteException remoteException)
                {
                    remoteException.printStackTrace();
                }

            }
        };
    }

    /**
     * Exposes a local builder as a TaskAidl for toLocalTask on the other side. Each getter wraps
     * the builder's current value on every call, so repeated calls return distinct Stub objects
     * and a null builder value is returned as null.
     */
    public static TaskAidl toRemoteTaskStub(final DownloadTaskBuilder downloadTaskBuilder)
    {
        if (downloadTaskBuilder == null)
        {
            return null;
        }
        return new TaskAidl.TaskStub()
        {
            public int getListenerCount(int threadType) throws RemoteException
            {
                // The int thread type is the enum ordinal sent by toLocalTask and is turned back
                // into the enum here, so both sides depend on the same ThreadType order.
                return downloadTaskBuilder.getListenerCount(ThreadTypeUtils.fromOrdinal(threadType));
            }

            // Listeners of every type except SUB are delivered on the main thread.
            public TaskListener getListener(int threadType, int index) throws RemoteException
            {
                return RemoteAdapters.toRemoteTaskListener(downloadTaskBuilder.getListener(ThreadTypeUtils.fromOrdinal(threadType), index), threadType != ThreadType.SUB.ordinal());
            }

            public TaskListener getSingleListener(int threadType) throws RemoteException
            {
                // Uses the same main-thread rule as getListener for the one single listener of a
                // thread type.
                return RemoteAdapters.toRemoteTaskListener(downloadTaskBuilder.getSingleListener(ThreadTypeUtils.fromOrdinal(threadType)), threadType != ThreadType.SUB.ordinal());
            }

            public LongRangeProvider getLongRangeProvider() throws RemoteException
            {
                return RemoteAdapters.toRemoteLongRangeFunction(downloadTaskBuilder.getLongRangeFunction());
            }

            public FilterListener getFilterListener() throws RemoteException
            {
                return RemoteAdapters.toRemoteFilterCallback(downloadTaskBuilder.getFilterCallback());
            }

            public ProgressCallback getProgressCallback() throws RemoteException
            {
                return RemoteAdapters.toRemoteProgressListener(downloadTaskBuilder.getProgressListener());
            }

            public JsonHandler getJsonHandler() throws RemoteException
            {
                return RemoteAdapters.toRemoteJsonSource(downloadTaskBuilder.getJsonSource());
            }

            public UriResolver getUriResolver() throws RemoteException
            {
                return RemoteAdapters.toRemoteUriProvider(downloadTaskBuilder.getUriProvider());
            }

            public DownloadInfo getDownloadInfo() throws RemoteException
            {
                // The info is returned as it is held by the builder, with no wrapper, unlike the
                // callback getters.
                return downloadTaskBuilder.getDownloadInfo();
            }

            public LongProgressGetter getLongProgressGetter() throws RemoteException
            {
                return RemoteAdapters.toRemoteLongIntGetter(downloadTaskBuilder.getLongIntFunction());
            }

            public StringCallback getStringCallback() throws RemoteException
            {
                return RemoteAdapters.toRemoteStringCallback(downloadTaskBuilder.getStringHandler());
            }

            public BoolGetter getBoolGetter() throws RemoteException
            {
                return RemoteAdapters.toRemoteBoolGetter(downloadTaskBuilder.getBoolSupplier());
            }

            public ResultCallback getResultCallback() throws RemoteException
            {
                return RemoteAdapters.toRemoteReportCallback(downloadTaskBuilder.getReportCallback());
            }

            public TaskHandler getTaskHandler() throws RemoteException
            {
                return RemoteAdapters.toRemoteTaskCallback(downloadTaskBuilder.getTaskCallback());
            }

            public CheckCallback getCheckCallback() throws RemoteException
            {
                return RemoteAdapters.toRemoteCheckCallback(downloadTaskBuilder.getCheckListener());
            }
        };
    }
}
