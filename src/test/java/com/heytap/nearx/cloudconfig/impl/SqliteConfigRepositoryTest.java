/*
 * Exercises the SQLite repository behind a database config. Installing version 1 and then version
 * 2 through the trace's config handler switches the file the repository reads. A change to version
 * -1 drops the database and installs the current file again as version 1. Rows are compared by
 * data1 only. The await and db helpers are borrowed from ConfigClientTest.
 */
package com.heytap.nearx.cloudconfig.impl;

import static com.heytap.nearx.cloudconfig.ConfigClientTest.await;
import static com.heytap.nearx.cloudconfig.ConfigClientTest.db;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.heytap.nearx.cloudconfig.ConfigClient;
import com.heytap.nearx.cloudconfig.bean.ConfigTrace;
import com.heytap.nearx.cloudconfig.bean.CoreEntity;
import com.heytap.nearx.cloudconfig.bean.QueryParams;
import com.heytap.nearx.cloudconfig.observable.Scheduler;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SqliteConfigRepositoryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Queries every CoreEntity in the repository and keeps only data1, so a list of names stands
     * for the table, in the query's order.
     */
    private static List<String> rows(SqliteConfigRepository repository) {
        return repository.query(new QueryParams(CoreEntity.class)).stream().map(CoreEntity::getData1).collect(Collectors.toList());
    }

    @Test
    public void switchesDatabaseFileAndResetsOnVersionMinusOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConfigClient client = new ConfigClient(context, "p", null, Collections.emptyList(), null, null, null);
        ConfigTrace trace = client.getTrace("c");
        // The cast relies on entityProvider giving a SqliteConfigRepository for TYPE_DATABASE;
        // before any file is handled, the query yields no rows.
        SqliteConfigRepository repository = (SqliteConfigRepository) client.entityProvider("c", ConfigTrace.TYPE_DATABASE);
        assertEquals(List.of(), rows(repository));

        trace.configHandler().handleConfigFile("c", 1, db(new File(folder.getRoot(), "one"), "one,1"), ConfigTrace.TYPE_DATABASE);
        assertEquals(List.of("one"), rows(repository));
        // Version 2 replaces version 1 rather than adding to it: the row "one" is gone.
        trace.configHandler().handleConfigFile("c", 2, db(new File(folder.getRoot(), "two"), "two,2", "more,2"), ConfigTrace.TYPE_DATABASE);
        assertEquals(List.of("two", "more"), rows(repository));

        // version -1: the database is dropped and the current file comes back as version 1. The
        // IO pool's five threads are held so the re-install runs after onConfigChanged returns.
        CountDownLatch hold = new CountDownLatch(1);
        // Five blocking tasks occupy the five pool threads, so the re-install queued by
        // onConfigChanged cannot start until countDown.
        for (int i = 0; i < 5; i++) {
            Scheduler.Companion.execute(() -> {
                try {
                    hold.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        // The current path is passed with version -1; the trace already reading -1 on the next
        // line depends on the pool being held.
        repository.onConfigChanged("c", -1, trace.configPath());
        assertEquals(-1, trace.configVersion());
        hold.countDown();
        // Waits for the queued re-install to run once the pool is released.
        await(() -> trace.configVersion() == 1);
        // The re-installed file is expected at the app database path p_c_1_1 and to hold version
        // 2's rows, not version 1's.
        assertEquals(context.getDatabasePath("p_c_1_1").getPath(), trace.configPath());
        assertEquals(List.of("two", "more"), rows(repository));
    }
}
