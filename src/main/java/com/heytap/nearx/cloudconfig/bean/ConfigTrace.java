package com.heytap.nearx.cloudconfig.bean;

import com.heytap.nearx.cloudconfig.core.DirConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * One config's state: version, file, the update step it is at. Every state change is told to the
 * listeners.
 */
public final class ConfigTrace {
    /** configType of a SQLite database config, the default. */
    public static final int TYPE_DATABASE = 1;
    /** configType of a text config read as a list of lines. */
    public static final int TYPE_LIST = 2;
    /** configType of a key=value config read as a map. */
    public static final int TYPE_MAP = 3;

    private final DirConfig dirConfig;
    private final String configId;
    private final boolean isHardCode;
    private volatile int version;
    private volatile int subVersion;
    private volatile boolean preloaded;
    private volatile String path;
    private volatile int state;
    private volatile int step;
    /**
     * Every field is volatile so other threads see the latest value. No lock ties two fields
     * together.
     */
    private volatile int configType = TYPE_DATABASE;
    private volatile String checksum;
    /**
     * Copy-on-write lets setState walk the listeners while others add or remove them, without a
     * lock.
     */
    private final List<Function1<? super Integer, Unit>> listeners = new CopyOnWriteArrayList<>();

    /**
     * Called in the Kotlin default-argument shape: bit n of mask set means parameter n (from 0)
     * takes its default: 0 for the versions, false for the flags, "" for the path.
     */
    public ConfigTrace(DirConfig dirConfig, String configId, int version, int subVersion, boolean isHardCode,
                       boolean preloaded, String path, int mask) {
        Intrinsics.checkParameterIsNotNull(dirConfig, "dirConfig");
        Intrinsics.checkParameterIsNotNull(configId, "configId");
        this.dirConfig = dirConfig;
        this.configId = configId;
        // Bits 0 and 1 (dirConfig, configId) have no default. Example: mask 4 gives version 0
        // whatever was passed.
        this.version = (mask & 4) != 0 ? 0 : version;
        this.subVersion = (mask & 8) != 0 ? 0 : subVersion;
        // A masked flag is false; an unmasked flag keeps its passed value.
        this.isHardCode = (mask & 16) == 0 && isHardCode;
        this.preloaded = (mask & 32) == 0 && preloaded;
        // A null path also becomes "", so path is never null.
        this.path = (mask & 64) != 0 || path == null ? "" : path;
    }

    public String getConfigId() {
        return configId;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        // Only sets the field; listeners are not told.
        this.version = version;
    }

    public int getSubVersion() {
        return subVersion;
    }

    public void setSubVersion(int subVersion) {
        this.subVersion = subVersion;
    }

    public void setPath(String path) {
        Intrinsics.checkParameterIsNotNull(path, "path");
        this.path = path;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setPreloaded(boolean preloaded) {
        this.preloaded = preloaded;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public int getConfigType() {
        return configType;
    }

    public void setConfigType(int configType) {
        this.configType = configType;
    }

    /**
     * Returns the same field as state().
     */
    public int getStatus() {
        return state;
    }

    public int state() {
        return state;
    }

    /** Stores the state, then tells every listener. */
    public void setState(int state) {
        // The field is written before listeners run, so a listener that reads state() sees the new
        // value. Listeners run on the caller's thread.
        this.state = state;
        for (Function1<? super Integer, Unit> listener : listeners) {
            listener.invoke(state);
        }
    }

    /** Back to a fresh trace: no state, step or checksum; listeners are not told. */
    public void reset() {
        // Version, path, type and listeners stay as they are.
        this.state = 0;
        this.step = 0;
        this.checksum = null;
    }

    public void addListener(Function1<? super Integer, Unit> listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        // The same listener object is never added twice; contains compares with equals.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Function1<? super Integer, Unit> listener) {
        listeners.remove(listener);
    }

    /** A state is ready when its data can be read and the config has a file. */
    public boolean isReady(int state) {
        // An empty path makes the state not ready whatever its flags say.
        return TraceFlags.isReady(state) && !path.isEmpty();
    }

    public String configPath() {
        return path;
    }

    public int configVersion() {
        return version;
    }

    /**
     * Only sets the field; listeners are not told.
     */
    public void updateConfigVersion(int version) {
        this.version = version;
    }

    public void updateConfigPath(String path) {
        setPath(path);
    }

    /** Installs config files for this trace's product. */
    public DirConfig configHandler() {
        return dirConfig;
    }

    public String describe() {
        return "ConfigTrace[" + configId + "] version=" + version + ", subVersion=" + subVersion + ", type=" + configType
                + ", state=" + state + ", step=" + step + ", hardCode=" + isHardCode + ", preloaded=" + preloaded
                + ", path=" + path + ", checksum=" + checksum;
    }
}
