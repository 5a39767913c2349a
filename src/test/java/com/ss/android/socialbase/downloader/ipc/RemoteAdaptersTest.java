/*
 * Tests RemoteAdapters, which turns a local DownloadTaskBuilder and its callbacks into remote-side
 * objects such as TaskAidl and back again. The first test round-trips a builder and checks that
 * each callback still reaches its local object, with recorder proxies writing every call into one
 * shared log. It also checks that SUB listeners run at once while MAIN and NOTIFICATION listeners
 * wait on the main looper. The second test fakes remote objects whose every call throws
 * RemoteException and expects neutral results. The third covers a throwing task callback, bad JSON
 * and null arguments.
 */
package com.ss.android.socialbase.downloader.ipc;

import static org.junit.Assert.*;

import android.net.Uri;
import android.os.RemoteException;
import android.util.SparseArray;
import com.ss.android.socialbase.downloader.constants.ThreadType;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.listener.*;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.DownloadTaskBuilder;
import com.ss.android.socialbase.downloader.model.TaskAidl;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.*;
import java.util.stream.Collectors;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RemoteAdaptersTest {
    /**
     * info and error are matched by identity in rec's log and print as info and err.
     */
    private final DownloadInfo info = new DownloadInfo();
    private final DownloadException error = new DownloadException(1, null);
    /**
     * Shared by every recorder and by the JSON source; assertions compare it in call order.
     */
    private final List<String> log = new ArrayList<>();

    /** Any interface, answering Object's methods by identity and the rest through the handler. */
    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, InvocationHandler h) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
            // Without this, equals, hashCode and toString would reach the handler: rec would log
            // them and a dead handler would throw for them.
            if (m.getDeclaringClass() != Object.class) return h.invoke(p, m, a);
            // Identity equality; a[0] is the one argument of equals.
            if (m.getName().equals("equals")) return p == a[0];
            return m.getName().equals("hashCode") ? (Object) System.identityHashCode(p) : "proxy";
        });
    }

    /** Logs each call as "tag.method(args)" and answers true, 7, "v" or null by return type. */
    private <T> T rec(Class<T> type, String tag) {
        return proxy(type, (p, m, a) -> {
            // A call without arguments logs as (); a list argument prints through String.valueOf,
            // for example [a, b].
            log.add(tag + "." + m.getName() + "(" + (a == null ? "" : Arrays.stream(a)
                    .map(x -> x == info ? "info" : x == error ? "err" : String.valueOf(x))
                    .collect(Collectors.joining(","))) + ")");
            Class<?> r = m.getReturnType();
            // Any other return type, including void and interfaces, gets null.
            return r == boolean.class ? (Object) true : r == int.class ? (Object) 7 : r == String.class ? "v" : null;
        });
    }

    /**
     * Sorts a copy so log keeps its order; comparing sorted lists ignores the order in which
     * listeners ran.
     */
    private List<String> sorted(List<String> list) {
        List<String> copy = new ArrayList<>(list);
        Collections.sort(copy);
        return copy;
    }

    @Test
    public void taskCrossesToRemoteAndBackWithEveryCallbackWorking() throws Exception {
        // Each lambda's result can be traced to its inputs, for example 3 and 2 give 302 from the
        // range function, so the checks after the round trip prove that arguments and results
        // crossed both ways.
        DownloadTaskBuilder local = new DownloadTaskBuilder(info)
                .setLongIntFunction(v -> (int) v * 2)
                .setLongRangeFunction((a, b) -> a * 100L + b)
                .setBoolSupplier(() -> true)
                .setUriProvider((path, name) -> Uri.parse("file://" + path + "/" + name))
                .setProgressListener((done, total, finished) -> { finished.invoke(); return done < total; })
                .setFilterCallback(h -> { h.handleList(Arrays.asList("a", "b")); return h.isHandled(); })
                .setStringHandler(rec(StringHandler.class, "str"))
                .setTaskCallback(rec(TaskCallback.class, "task"))
                .setReportCallback(rec(ReportCallback.class, "rep"))
                .setJsonSource(new BaseJsonProvider() {
                    public String getValue() { return "val"; }
                    // Logs "json" plus the field n; optInt gives 0 when n is absent.
                    public void handleJson(JSONObject json) { log.add("json" + json.optInt("n")); }
                    public int[] getIntArray() { return new int[] {4, 2}; }
                });
        // expected holds every listener call for all thread types; expectedSub holds only the SUB
        // ones, which must appear before the main looper runs.
        List<String> expectedSub = new ArrayList<>(), expected = new ArrayList<>();
        for (ThreadType t : ThreadType.values()) {
            SparseArray<TaskEventListener> listeners = new SparseArray<>();
            listeners.put(1, rec(TaskEventListener.class, t + "1")); // plain: onIntercept is dropped
            listeners.put(2, rec(ExtendedTaskEventListener.class, t + "2"));
            local.setListeners(listeners, t);
            for (String tag : new String[] {"0", "0", "1", "2"}) // single listener "0" is fired twice
                for (Method m : ExtendedTaskEventListener.class.getMethods())
                    if (!tag.equals("1") || !m.getName().equals("onIntercept")) {
                        // Tag 0 stands for the listener added at key 9, and tags 1 and 2 for the
                        // sparse entries; one-argument methods take info, and two-argument ones
                        // take info and err, matching the invocations below.
                        String e = t + tag + "." + m.getName() + (m.getParameterCount() == 1 ? "(info)" : "(info,err)");
                        expected.add(e);
                        if (t == ThreadType.SUB) expectedSub.add(e);
                    }
        }
        // Adds a third listener per type at key 9, tagged 0; tag 0 is expected twice because both
        // getSingleListener and one indexed listener should log as it.
        local.addMainListener(9, rec(ExtendedTaskEventListener.class, "MAIN0"))
                .addSubListener(9, rec(ExtendedTaskEventListener.class, "SUB0"))
                .addNotificationListener(9, rec(ExtendedTaskEventListener.class, "NOTIFICATION0"));
        // back is built from this stub, so each call on back passes through both adapters before
        // reaching local's objects.
        TaskAidl remote = RemoteAdapters.toRemoteTaskStub(local);
        local.setCheckListener(rec(CheckListener.class, "chk")); // read when asked, after the stub was made
        DownloadTaskBuilder back = RemoteAdapters.toLocalTask(remote);

        // The same DownloadInfo instance comes back.
        assertSame(info, back.getDownloadInfo());
        // 10 doubled gives 20, and 3 * 100 + 2 gives 302, both from the local lambdas.
        assertEquals(20, back.getLongIntFunction().calculate(10));
        assertEquals(302L, back.getLongRangeFunction().calculate(3, 2));
        assertTrue(back.getBoolSupplier().get());
        assertEquals(Uri.parse("file://d/f"), back.getUriProvider().getUri("d", "f"));
        assertEquals("val", back.getJsonSource().getValue());
        // The source is still a BaseJsonProvider after the round trip, so its int array survives.
        assertArrayEquals(new int[] {4, 2}, ((BaseJsonProvider) back.getJsonSource()).getIntArray());
        // n=3 logs json3; the null call that follows adds nothing, since the expected log has only
        // one json entry.
        back.getJsonSource().handleJson(new JSONObject("{\"n\":3}"));
        back.getJsonSource().handleJson(null);
        // The finished callback logs done, then 1 < 2 gives true.
        assertTrue(back.getProgressListener().handle(1, 2, () -> log.add("done")));
        // The filter drives the handler that was passed across, logging list.handleList and
        // list.isHandled, and returns rec's true.
        assertTrue(back.getFilterCallback().filter(rec(StringListHandler.class, "list")));
        StringHandler s = back.getStringHandler();
        assertEquals("v", s.getString());
        assertTrue(s.check(true));
        s.handle(3, info, "a", "b");
        CheckListener c = back.getCheckListener();
        // rec answers true to each boolean check.
        assertTrue(c.check(info) && c.verify(info) && c.validate(info));
        back.getTaskCallback().handle(info);
        assertTrue(back.getTaskCallback().shouldHandle(info));
        back.getReportCallback().report(info, error, 4);
        back.getReportCallback().report(null, error, 5); // no info: dropped
        // An IntCallback sent out and brought back as an IntListener still logs int.accept(1,2).
        RemoteAdapters.toLocalIntListener(RemoteAdapters.toRemoteIntCallback(rec(IntCallback.class, "int"))).accept(1, 2);
        // The full log in call order: one entry per call above, with the null-info report absent.
        assertEquals(Arrays.asList("json3", "done", "list.handleList([a, b])", "list.isHandled()", "str.getString()",
                "str.check(true)", "str.handle(3,info,a,b)", "chk.check(info)", "chk.verify(info)", "chk.validate(info)",
                "task.handle(info)", "task.shouldHandle(info)", "rep.report(info,err,4)", "int.accept(1,2)"), log);

        log.clear();
        for (ThreadType t : ThreadType.values()) {
            // The three indexed listeners are the ones at keys 1, 2 and 9.
            assertEquals(3, back.getListenerCount(t));
            List<TaskEventListener> all = new ArrayList<>(Collections.singletonList(back.getSingleListener(t)));
            for (int i = 0; i < 3; i++) all.add(back.getListener(t, i));
            // Every method is invoked on every listener, including onIntercept on the plain one,
            // which expected leaves out.
            for (TaskEventListener l : all)
                for (Method m : ExtendedTaskEventListener.class.getMethods())
                    m.invoke(l, m.getParameterCount() == 1 ? new Object[] {info} : new Object[] {info, error});
        }
        assertEquals(sorted(expectedSub), sorted(log)); // SUB at once, MAIN and NOTIFICATION posted
        // Runs the calls posted to the main looper, after which the MAIN and NOTIFICATION entries
        // appear as well.
        ShadowLooper.idleMainLooper();
        assertEquals(sorted(expected), sorted(log));
    }

    @Test
    public void failedRemoteCallsGiveNeutralValues() throws Exception {
        // Every method call on such a proxy throws RemoteException.
        InvocationHandler dead = (p, m, a) -> { throw new RemoteException("gone"); };
        // When getDownloadInfo itself fails, no builder is made.
        assertNull(RemoteAdapters.toLocalTask(proxy(TaskAidl.class, dead)));
        // This task answers info for getDownloadInfo, 0 for int results and a dead proxy for other
        // results, so the builder exists but each callback it holds fails when used.
        DownloadTaskBuilder b = RemoteAdapters.toLocalTask(proxy(TaskAidl.class, (p, m, a) ->
                m.getName().equals("getDownloadInfo") ? info : m.getReturnType() == int.class ? (Object) 0 : proxy(m.getReturnType(), dead)));
        // Failed calls come back as 0, 0L and false; getValue gives an empty string, while
        // getIntArray, getString and getUri give null.
        assertEquals(0, b.getLongIntFunction().calculate(5));
        assertEquals(0L, b.getLongRangeFunction().calculate(1, 2));
        assertFalse(b.getBoolSupplier().get() || b.getFilterCallback().filter(null) || b.getProgressListener().handle(1, 2, null)
                || b.getStringHandler().check(true) || b.getCheckListener().check(info) || b.getCheckListener().verify(info)
                || b.getCheckListener().validate(info) || b.getTaskCallback().shouldHandle(info)
                || RemoteAdapters.toLocalListCallback(proxy(ListCallback.class, dead)).isHandled());
        assertEquals("", b.getJsonSource().getValue());
        assertNull(((BaseJsonProvider) b.getJsonSource()).getIntArray());
        assertNull(b.getStringHandler().getString());
        assertNull(b.getUriProvider().getUri("d", "f"));
        // calls without a result are lost without an error
        b.getJsonSource().handleJson(new JSONObject());
        b.getStringHandler().handle(1, info, "a", "b");
        b.getReportCallback().report(info, error, 1);
        b.getSingleListener(ThreadType.SUB).onStart(info);
        RemoteAdapters.toLocalIntListener(proxy(IntListener.class, dead)).accept(1, 2);
        RemoteAdapters.toLocalVoidCallback(proxy(RemoteVoidCallback.class, dead)).invoke();
        RemoteAdapters.toLocalListCallback(proxy(ListCallback.class, dead)).handleList(Arrays.asList("a"));
        // The task callback's handle is the one call that does not fail silently: it throws a
        // DownloadException with code 1008 wrapping the RemoteException.
        try {
            b.getTaskCallback().handle(info);
            fail();
        } catch (DownloadException e) {
            assertEquals(1008, e.getErrorCode());
            assertTrue(e.getCause() instanceof RemoteException);
        }
    }

    @Test
    public void failingTaskCallbackMalformedJsonAndNull() throws Exception {
        // The local callback throws the error field; through the handler it surfaces as an
        // IllegalArgumentException whose cause is that same instance.
        TaskHandler handler = RemoteAdapters.toRemoteTaskCallback(proxy(TaskCallback.class, (p, m, a) -> { throw error; }));
        try {
            handler.handle(info);
            fail();
        } catch (IllegalArgumentException e) {
            assertSame(error, e.getCause());
        }
        // Malformed or empty JSON never reaches the source; a plain JsonSource has no int array.
        JsonHandler json = RemoteAdapters.toRemoteJsonSource(rec(JsonSource.class, "json"));
        // Neither string parses as JSON, so the rec source logs nothing.
        json.handleJson("{not json");
        json.handleJson("");
        // rec's JsonSource is not a BaseJsonProvider, so there is no int array to give.
        assertNull(json.getIntArray());
        assertEquals(Collections.emptyList(), log);
        // Invokes each public method declared by RemoteAdapters statically, with a null argument
        // for one-parameter methods and null and true for the others; each must return null.
        for (Method m : RemoteAdapters.class.getMethods())
            if (m.getDeclaringClass() == RemoteAdapters.class)
                assertNull(m.getName(), m.invoke(null, m.getParameterCount() == 1 ? new Object[1] : new Object[] {null, true}));
    }
}
