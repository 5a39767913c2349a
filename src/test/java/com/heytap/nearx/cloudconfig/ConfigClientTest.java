/*
 * Tests ConfigClient against a CloudConfigServer that serves files from a temporary folder laid
 * out as product/config id/version: .db SQLite files, .txt line files and .properties files. Each
 * test writes these files, starts the server and builds a client. It then calls notifyVersion and
 * polls productVersion until the new version shows, and reads configs through the interfaces that
 * create implements. CODES maps each interface to a config id, HTTP sends requests over
 * HttpURLConnection, db writes a CoreEntity table, and await polls a condition for up to ten
 * seconds.
 */
package com.heytap.nearx.cloudconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.heytap.nearx.cloudconfig.annotation.DataColumn;
import com.heytap.nearx.cloudconfig.annotation.LikeColumn;
import com.heytap.nearx.cloudconfig.api.ConfigCodeProvider;
import com.heytap.nearx.cloudconfig.bean.ConfigTrace;
import com.heytap.nearx.cloudconfig.observable.Observable;
import com.heytap.nearx.cloudconfig.server.CloudConfigServer;
import com.heytap.nearx.net.CloudHttpClient;
import com.heytap.nearx.net.CloudResponse;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import kotlin.Pair;
import kotlin.Unit;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigClientTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    public static class Host {
        @DataColumn(1) public String name;
        @DataColumn(2) public int port;
    }

    /**
     * As the tests show, first and named return null when there is no data or no match, not an
     * empty list. containing matches a substring of data1: "a" finds a.com and ab.net but not
     * b.org.
     */
    interface Hosts {
        Host first();

        List<Host> all();

        Observable<List<Host>> watch();

        List<Host> named(@DataColumn(1) String name);

        List<Host> containing(@LikeColumn(1) String part);
    }

    interface Words {
        List<String> lines();

        Observable<List<String>> watch();
    }

    interface Settings {
        Map<String, String> entries();
    }

    /** Hosts reads config "hosts", Words "words", Settings "kv". */
    static final List<ConfigCodeProvider> CODES = Collections.singletonList(service ->
            new Pair<>(service == Words.class ? "words" : service == Settings.class ? "kv" : "hosts", -1));

    /**
     * For status 400 and up the body comes from the error stream. That stream may be null, in
     * which case the body is empty; headers are always an empty map.
     */
    static final CloudHttpClient HTTP = request -> {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        connection.setRequestMethod(request.getMethod());
        int code = connection.getResponseCode();
        try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new CloudResponse(code, Collections.emptyMap(), in == null ? new byte[0] : in.readAllBytes());
        }
    };

    /** A config database: table CoreEntity, each row "data1,data2". */
    public static File db(File file, String... rows) {
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        // CREATE TABLE fails if the table already exists, so each call must be given a file that
        // does not exist yet.
        db.execSQL("CREATE TABLE CoreEntity (_id INTEGER PRIMARY KEY, data1 TEXT, data2 TEXT)");
        for (String row : rows) {
            // Each row must contain exactly one comma, because split gives one bind value per
            // placeholder: "b.org,443" binds "b.org" and "443".
            db.execSQL("INSERT INTO CoreEntity (data1, data2) VALUES (?, ?)", row.split(","));
        }
        db.close();
        return file;
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is fixed on entry. Each round checks the condition, fails the test once ten
        // seconds have passed, then sleeps 20 ms.
        for (long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10); !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.nanoTime() < end);
        }
    }

    private static List<String> names(List<Host> hosts) {
        return hosts.stream().map(h -> h.name + ":" + h.port).collect(Collectors.toList());
    }

    @Test
    public void updateFromServerLandsDatabaseThatServiceQueries() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        db(new File(folder.getRoot(), "prod/hosts/1.db"), "old.com,1");
        db(new File(folder.getRoot(), "prod/hosts/2.db"), "a.com,80", "b.org,443", "ab.net,8080");
        List<String> errors = new CopyOnWriteArrayList<>();
        List<String> events = new CopyOnWriteArrayList<>();
        try (CloudConfigServer server = new CloudConfigServer(folder.getRoot())) {
            ConfigClient client = new ConfigClient(context, "prod", server.url(),
                    Collections.singletonList(service -> new Pair<>("hosts", -1)), (msg, t) -> errors.add(msg),
                    (c, category, event, map) -> events.add(event + " " + map.get("configId") + " " + map.get("version")), HTTP);
            Hosts hosts = client.create(Hosts.class);
            // Nothing has been fetched yet, so first returns null even though version 1 exists on
            // the server.
            assertNull(hosts.first());
            BlockingQueue<List<Host>> emitted = new LinkedBlockingQueue<>();
            hosts.watch().subscribe(list -> {
                emitted.add(list);
                return Unit.INSTANCE;
            });

            // Announcing version 2 directly downloads only 2.db; the single event below confirms
            // that version 1 is never fetched.
            client.notifyVersion(2);
            assertEquals(3, emitted.poll(10, TimeUnit.SECONDS).size());
            // The watch can emit before productVersion changes, so the test polls for the version
            // before querying.
            await(() -> client.productVersion().getSecond() == 2);
            assertEquals("a.com:80", names(Collections.singletonList(hosts.first())).get(0));
            assertEquals(3, hosts.all().size());
            assertEquals(Collections.singletonList("b.org:443"), names(hosts.named("b.org")));
            // Results keep the table's row order, a.com before ab.net.
            assertEquals(List.of("a.com:80", "ab.net:8080"), names(hosts.containing("a")));
            assertNull(hosts.named("none"));
            // The statistics callback fires once, with event "config_updated", configId "hosts"
            // and version 2.
            assertEquals(Collections.singletonList("config_updated hosts 2"), events);
            assertTrue(errors.isEmpty());

            // A product the server does not have: the error reaches the handler, the version stays.
            ConfigClient unknown = new ConfigClient(context, "gone", server.url(),
                    Collections.singletonList(service -> new Pair<>("hosts", -1)), (msg, t) -> errors.add(msg), null, HTTP);
            unknown.notifyVersion(1);
            await(() -> !errors.isEmpty());
            assertTrue(errors.get(0), errors.get(0).contains("HTTP 404"));
            // After the failure the product version is still the initial 0.
            assertEquals(0, (int) unknown.productVersion().getSecond());
        }
    }

    @Test
    public void nextClientReadsInstalledConfigsAndDownloadsOnlyNewerOnes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        db(new File(folder.getRoot(), "prod/hosts/1.db"), "a.com,80");
        File words = new File(folder.getRoot(), "prod/words");
        words.mkdirs();
        Files.writeString(new File(words, "1.txt").toPath(), "one\ntwo\n");
        File kv = new File(folder.getRoot(), "prod/kv");
        kv.mkdirs();
        Files.writeString(new File(kv, "3.properties").toPath(), "k=v\n");
        List<String> events = new CopyOnWriteArrayList<>();
        try (CloudConfigServer server = new CloudConfigServer(folder.getRoot())) {
            ConfigClient first = new ConfigClient(context, "prod", server.url(), CODES, null, null, HTTP);
            // The first client installs version 1; the next client, built for the same context and
            // product, finds those files already installed.
            first.notifyVersion(1);
            await(() -> first.productVersion().getSecond() == 1);

            // A newer words file appears only after the first client finished, so notifying
            // version 2 later must fetch words alone.
            Files.writeString(new File(words, "2.txt").toPath(), "three\n");
            ConfigClient next = new ConfigClient(context, "prod", server.url(), CODES, null,
                    (c, category, event, map) -> events.add(map.get("configId") + " " + map.get("version")), HTTP);
            assertTrue(next.hasCache());
            ConfigTrace trace = next.getTrace("words");
            // The cached trace already reports state 1 and a list type for words, and it points at
            // the same path the first client wrote.
            assertEquals(1, trace.state());
            assertEquals(ConfigTrace.TYPE_LIST, trace.getConfigType());
            assertEquals(first.getTrace("words").configPath(), trace.configPath());
            assertEquals("a.com", next.create(Hosts.class).first().name);
            assertEquals(List.of("one", "two"), next.create(Words.class).lines());
            assertEquals(Map.of("k", "v"), next.create(Settings.class).entries());

            next.notifyVersion(2);
            await(() -> next.productVersion().getSecond() == 2);
            // Only "words 2" is reported; hosts and kv have nothing newer and are not downloaded
            // again.
            assertEquals(List.of("words 2"), events);
            assertEquals(List.of("three"), next.create(Words.class).lines());
        }
    }

    @Test
    public void listConfigWatchedBeforeItsFirstUpdateReachesTheSubscriber() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File words = new File(folder.getRoot(), "fresh/words");
        words.mkdirs();
        Files.writeString(new File(words, "1.txt").toPath(), "one\ntwo\n");
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        BlockingQueue<List<String>> emitted = new LinkedBlockingQueue<>();
        try (CloudConfigServer server = new CloudConfigServer(folder.getRoot())) {
            ConfigClient client = new ConfigClient(context, "fresh", server.url(), CODES, null, null, HTTP);
            client.create(Words.class).watch().subscribe(list -> {
                emitted.add(list);
                return Unit.INSTANCE;
            }, error -> {
                errors.add(error);
                return Unit.INSTANCE;
            });
            client.notifyVersion(1);
            List<String> lines;
            do {
                lines = emitted.poll(10, TimeUnit.SECONDS);
            } while (lines != null && lines.isEmpty());
            assertEquals(List.of("one", "two"), lines);
            assertTrue(errors.toString(), errors.isEmpty());
        }
    }
}
