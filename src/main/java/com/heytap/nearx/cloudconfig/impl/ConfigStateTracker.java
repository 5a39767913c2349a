/*
 * Keeps one progress record per config id and updates it as download and loading events arrive:
 * version check, new version, loading step, update, failure, and bulk loads from bundled assets or
 * cache. Most events create the record on first sight with get then putIfAbsent; a failure event
 * does not create one. New-version, update and failure events are also passed on to the callback.
 * The dirConfig receives a new version number on an update with a non-empty path and for every
 * cached entry. Ids registered through onConfigBuild are remembered in order and set the preloaded
 * flag on records; getConfigIds lists them first.
 */
package com.heytap.nearx.cloudconfig.impl;

import com.heytap.log.Logger;
import com.heytap.nearx.cloudconfig.api.ConfigStateListener;
import com.heytap.nearx.cloudconfig.api.ConfigVerifier.ConfigChecksum;
import com.heytap.nearx.cloudconfig.bean.ConfigEntry;
import com.heytap.nearx.cloudconfig.bean.ConfigTrace;
import com.heytap.nearx.cloudconfig.core.ConfigCallback;
import com.heytap.nearx.cloudconfig.core.DirConfig;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * @Desc The state tracker for config, record config state
 */
 public final class ConfigStateTracker implements ConfigStateListener {
  /**
   * One record per config id. Nothing in this class removes entries, so a record lives as long as
   * the tracker.
   */
  private final ConcurrentHashMap<String, ConfigTrace> configMap = new ConcurrentHashMap<>();

    private final DirConfig dirConfig;

    private final ConfigCallback callback;

    private final Logger logger;


    /**
     * Ids from onConfigBuild in the order they were added; that method skips ids already present.
     * Copy-on-write lists iterate over a snapshot, so reads in getConfigIds are not affected by an
     * append made at the same time.
     */
    private final List<String> preloadedIds = new CopyOnWriteArrayList<>();

    /**
     * A null argument makes the check throw before any field is assigned.
     */
    public ConfigStateTracker(ConfigCallback callback, DirConfig dirConfig, Logger logger) {
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        Intrinsics.checkParameterIsNotNull(dirConfig, "dirConfig");
        Intrinsics.checkParameterIsNotNull(logger, "logger");
        this.callback = callback;
        this.dirConfig = dirConfig;
        this.logger = logger;
    }

    private void logState(String msg) {
        Logger.logWithDefaults(this.logger, "ConfigState", msg, null, null, 12);
    }


    /**
     * Builds the result as preloaded ids first, then tracked ids that are not preloaded, in map
     * iteration order. For example, preloaded [a, b] and map keys {b, c} give [a, b, c]. A
     * preloaded id appears even if it has no record yet.
     */
    public final List<String> getConfigIds() {
        // the AbstractMap view keeps keySet() returning a plain Set
        Set<String> keys = ((AbstractMap<String, ConfigTrace>) this.configMap).keySet();
        Intrinsics.checkExpressionValueIsNotNull(keys, "configMap.keys");
        Collection<String> notPreloaded = new ArrayList<>();
        for (String configId : keys) {
            if (!this.preloadedIds.contains(configId)) {
                notPreloaded.add(configId);
            }
        }
        return CollectionsKt.plus(this.preloadedIds, notPreloaded);
    }

    @Override
  public final void onConfigNewVersion(int version, String configId, int fileSize) {
        Intrinsics.checkParameterIsNotNull(configId, "configId");
        // If another call inserts the same id between the get and the putIfAbsent, putIfAbsent
        // keeps the earlier record. The re-read below then updates that one record.
        if (this.configMap.get(configId) == null) {
            this.configMap.putIfAbsent(configId, new ConfigTrace(this.dirConfig, configId, 0, 0, false, false, null, 508));
            logState("new Trace[" + configId + "] is create when onConfigNewVersion....");
        }
        ConfigTrace trace = this.configMap.get(configId);
        if (trace != null) {
            trace.setVersion(version);
            trace.setState(20);
        }
        // The callback runs even when no record was found, so it always hears about the new
        // version.
        this.callback.onNewVersion(configId, version, fileSize);
    }

    @Override
  public final void onConfigUpdated(int version, String configId, int fileSize, String path) {
        Intrinsics.checkParameterIsNotNull(configId, "configId");
        Intrinsics.checkParameterIsNotNull(path, "path");
        logState("onConfig updated .. [" + configId + ", " + version + ", " + fileSize + "] -> " + path);
        // Only a non-empty path writes fileSize as the version in dirConfig. An empty path still
        // updates the record and notifies the callback.
        if (path.length() > 0) {
            this.dirConfig.updateVersion(configId, fileSize);
        }
        if (this.configMap.get(configId) == null) {
            this.configMap.putIfAbsent(configId, new ConfigTrace(this.dirConfig, configId, 0, 0, false, false, null, 508));
            logState("new Trace[" + configId + "] is create when onConfigUpdated....");
        }
        ConfigTrace trace = this.configMap.get(configId);
        if (trace != null) {
            trace.setVersion(version);
            trace.setSubVersion(fileSize);
            trace.setPath(path);
            logState("before changed state.... ");
            // The state is written after the version, sub-version and path, so all three are
            // already set when it changes.
            trace.setState(101);
        }
        this.callback.onConfigUpdated(new com.heytap.nearx.cloudconfig.bean.ConfigEntry(configId, version, fileSize));
    }

    @Override
  public final void onConfigLoadFailed(int version, String configId, int stepType, java.lang.Throwable throwable) {
        Intrinsics.checkParameterIsNotNull(configId, "configId");
        logState("onConfig loading failed.. [" + configId + ", " + version + "] -> " + stepType + ", message: " + throwable);
        // A failure for an unknown id creates no record and only reaches the callback.
        ConfigTrace trace = this.configMap.get(configId);
        if (trace != null) {
            trace.setStep(stepType);
            trace.setState(200);
        }
        // A null throwable is replaced, so onError always gets a non-null exception that names the
        // failing step.
        if (throwable == null) {
            throwable = new IllegalStateException("downlaod failed, current step is " + stepType);
        }
        this.callback.onError(throwable);
    }

    @Override
  public final void onConfigVersionChecking(String configId) {
        Intrinsics.checkParameterIsNotNull(configId, "configId");
        if (this.configMap.get(configId) == null) {
            // Unlike the other lazy creations, which pass false, this one takes the preloaded flag
            // from preloadedIds.
            this.configMap.putIfAbsent(configId, new ConfigTrace(this.dirConfig, configId, 0, 0, false, this.preloadedIds.contains(configId), null, 476));
            logState("new Trace[" + configId + "] is create when onConfigVersionChecking....");
        }
        ConfigTrace trace = this.configMap.get(configId);
        if (trace != null) {
            trace.setState(10);
        }
    }

    @Override
  public final void onConfigLoading(String configId, int step) {
        Intrinsics.checkParameterIsNotNull(configId, "configId");
        if (this.configMap.get(configId) == null) {
            this.configMap.putIfAbsent(configId, new ConfigTrace(this.dirConfig, configId, 0, 0, false, false, null, 508));
            logState("new Trace[" + configId + "] is create when onConfigLoading....");
        }
        ConfigTrace trace = this.configMap.get(configId);
        if (trace != null) {
            trace.setStep(step);
            trace.setState(40);
        }
    }

    /**
     * Keeps only ids not yet registered and marks any records that already exist as preloaded,
     * then appends those ids. For example, preloaded [a] and input [a, b] mark record b if it
     * exists and give [a, b]. Records created later pick up the flag only on the paths that check
     * preloadedIds.
     */
    public final void onConfigBuild(List<String> configIdList) {
        Intrinsics.checkParameterIsNotNull(configIdList, "configIdList");
        logState("onConfigBuild and preload.. ".concat(String.valueOf(configIdList)));
        List<String> list = this.preloadedIds;
        List<String> preloadList = new ArrayList<>();
        for (String configId : configIdList) {
            if (!this.preloadedIds.contains(configId)) {
                preloadList.add(configId);
            }
        }
        for (String configId : preloadList) {
            ConfigTrace trace = this.configMap.get(configId);
            if (trace != null) {
                trace.setPreloaded(true);
            }
        }
        // list is the same object as preloadedIds, so this appends to the field.
        CollectionsKt.addAll(list, preloadList);
    }

    /**
     * Returns the stored record, or inserts a new one. If a concurrent insert wins, the winner is
     * returned instead, so every caller shares one instance. The creation log line can appear even
     * when the new object is discarded.
     */
    public final ConfigTrace getOrCreateTrace(String configId) {
        Intrinsics.checkParameterIsNotNull(configId, "configId");
        ConcurrentMap concurrentMap = this.configMap;
        Object obj = concurrentMap.get(configId);
        if (obj == null) {
            obj = new ConfigTrace(this.dirConfig, configId, 0, 0, false, false, null, 508);
            logState("new Trace[" + configId + "] is create....");
            Object putIfAbsent = concurrentMap.putIfAbsent(configId, obj);
            if (putIfAbsent != null) {
                obj = putIfAbsent;
            }
        }
        return (ConfigTrace) obj;
    }

    /**
     * New ids get a record built from the entry's version and sub-version, with the fifth
     * constructor argument true where the other paths pass false. Existing records have their
     * version and sub-version overwritten, are reset, and have the preloaded flag refreshed. State
     * and dirConfig are left untouched here.
     */
    public final void onHardCodeLoaded(List<com.heytap.nearx.cloudconfig.bean.ConfigEntry> configList) {
        Intrinsics.checkParameterIsNotNull(configList, "configList");
        logState("onConfig asset copied and preload.. ".concat(String.valueOf(configList)));
        for (com.heytap.nearx.cloudconfig.bean.ConfigEntry configEntry : configList) {
            if (configMap.get(configEntry.getConfigId()) == null) {
                // put, not putIfAbsent, so a record inserted between the check and this line is
                // replaced.
                this.configMap.put(configEntry.getConfigId(), new ConfigTrace(this.dirConfig, configEntry.getConfigId(), configEntry.getVersion(), configEntry.getSubVersion(), true, this.preloadedIds.contains(configEntry.getConfigId()), null, 448));
                logState("new Trace[" + configEntry.getConfigId() + "] is create when onHardCodeLoaded....");
            } else {
                ConfigTrace configTrace = configMap.get(configEntry.getConfigId());
                // The record seen by the earlier get is expected to still be present; a null here
                // throws NullPointerException.
                if (configTrace == null) {
                    Intrinsics.throwNpe();
                }
                configTrace.setVersion(configEntry.getVersion());
                configTrace.setSubVersion(configEntry.getSubVersion());
                configTrace.reset();
                configTrace.setPreloaded(this.preloadedIds.contains(configEntry.getConfigId()));
                Intrinsics.checkExpressionValueIsNotNull(configTrace, "configMap[it.configId]!!\u2026nfigId)\n                }");
            }
        }
    }

    /**
     * For each cached entry, pushes its sub-version to dirConfig, then creates or updates the
     * record, then stores a checksum and sets the state to 1. Unlike the hard-coded path, existing
     * records are not reset.
     */
    public final void onCacheConfigLoaded(List<com.heytap.nearx.cloudconfig.bean.ConfigEntry> configList) {
        Intrinsics.checkParameterIsNotNull(configList, "configList");
        logState("onConfig cached loaded.. ".concat(String.valueOf(configList)));
        for (com.heytap.nearx.cloudconfig.bean.ConfigEntry cacheConfigEntry : configList) {
            this.dirConfig.updateVersion(cacheConfigEntry.getConfigId(), cacheConfigEntry.getSubVersion());
            if (this.configMap.get(cacheConfigEntry.getConfigId()) == null) {
                this.configMap.put(cacheConfigEntry.getConfigId(), new ConfigTrace(this.dirConfig, cacheConfigEntry.getConfigId(), cacheConfigEntry.getVersion(), cacheConfigEntry.getSubVersion(), false, this.preloadedIds.contains(cacheConfigEntry.getConfigId()), null, 464));
                logState("new Trace[" + cacheConfigEntry.getConfigId() + "] is create when onCacheConfigLoaded....");
            } else {
                ConfigTrace configTrace = configMap.get(cacheConfigEntry.getConfigId());
                if (configTrace == null) {
                    Intrinsics.throwNpe();
                }
                configTrace.setVersion(cacheConfigEntry.getVersion());
                configTrace.setSubVersion(cacheConfigEntry.getSubVersion());
                configTrace.setPreloaded(this.preloadedIds.contains(cacheConfigEntry.getConfigId()));
                Intrinsics.checkExpressionValueIsNotNull(configTrace, "configMap[it.configId]!!\u2026nfigId)\n                }");
            }
            ConfigTrace trace = this.configMap.get(cacheConfigEntry.getConfigId());
            if (trace != null) {
                // The checksum combines the record's version, the id, and the entry's sub-version
                // and version. It is stored before the state changes.
                trace.setChecksum(ConfigChecksum.checksum(trace.getVersion(), cacheConfigEntry.getConfigId(), cacheConfigEntry.getSubVersion(), cacheConfigEntry.getVersion(), null, 8));
                trace.setState(1);
            }
        }
    }
}
