/*
 * Drives a ConfigStateTracker through one config's lifecycle events and checks three outputs
 * together: the trace's status flags, the state codes its listener receives, and the calls that
 * reach the ConfigCallback. All callback calls go into one list, so the final assertion also fixes
 * their order. An id first seen through onConfigLoading or onConfigBuild gets a trace, while a
 * load failure for an unseen id only reaches onError.
 */
package com.heytap.nearx.cloudconfig.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.heytap.log.Logger;
import com.heytap.nearx.cloudconfig.bean.ConfigEntry;
import com.heytap.nearx.cloudconfig.bean.ConfigTrace;
import com.heytap.nearx.cloudconfig.bean.TraceFlags;
import com.heytap.nearx.cloudconfig.core.ConfigCallback;
import com.heytap.nearx.cloudconfig.core.DirConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigStateTrackerTest {

    @Test
    public void eventsCreateAndMoveTraces() {
        // Collects configId plus version from onNewVersion, the entry from onConfigUpdated and the
        // message from onError, in call order.
        List<Object> told = new ArrayList<>();
        ConfigStateTracker tracker = new ConfigStateTracker(new ConfigCallback() {
            public void onNewVersion(String configId, int version, int fileSize) {
                told.add(configId + version);
            }

            public void onConfigUpdated(ConfigEntry entry) {
                told.add(entry);
            }

            public void onError(Throwable throwable) {
                told.add(throwable.getMessage());
            }
        }, new DirConfig(RuntimeEnvironment.getApplication(), "p"), new Logger());

        tracker.onConfigLoading("y", 1);
        tracker.onConfigBuild(List.of("x"));
        tracker.onConfigVersionChecking("x");
        // y was seen before x, yet the ids are expected as x then y.
        assertEquals(List.of("x", "y"), tracker.getConfigIds());
        ConfigTrace x = tracker.getOrCreateTrace("x");
        // x arrived through onConfigBuild, so its trace should already read as fired and preloaded
        // before any download.
        assertTrue(TraceFlags.isFired(x.getStatus()) && x.describe().contains("preloaded=true"));

        List<Integer> states = new ArrayList<>();
        // Added only after the build events, so the listener records just the four events on x
        // that follow.
        x.addListener(state -> {
            states.add(state);
            return Unit.INSTANCE;
        });
        tracker.onConfigNewVersion(3, "x", 10);
        tracker.onConfigLoading("x", 1);
        tracker.onConfigUpdated(3, "x", 10, "/data/x");
        assertTrue(TraceFlags.isSuccess(x.getStatus()) && x.isReady(x.getStatus()));
        assertEquals("/data/x", x.configPath());
        tracker.onConfigLoadFailed(4, "x", 2, null);
        assertTrue(TraceFlags.isFailed(x.getStatus()) && !x.isReady(x.getStatus()));
        // a failure of an unknown id makes no trace but still reaches onError
        tracker.onConfigLoadFailed(1, "z", 1, new IOException("io"));

        // One code per event on x, in order: new version 20, loading 40, updated 101, failed 200;
        // z adds none.
        assertEquals(List.of(20, 40, 101, 200), states);
        assertEquals(List.of("x", "y"), tracker.getConfigIds());
        // x3 is id plus version 3, the entry is built from id, version 3 and size 10, then comes
        // the tracker's own message for x's failure at step 2 (the exception passed was null),
        // then z's IOException message.
        assertEquals(List.of("x3", new ConfigEntry("x", 3, 10), "downlaod failed, current step is 2", "io"), told);
    }
}
