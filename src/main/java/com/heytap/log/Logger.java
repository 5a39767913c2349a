package com.heytap.log;

import android.util.Log;

/**
 * The cloud-config log, written through android.util.Log.
 */
public final class Logger {

    public final void info(String tag, String msg) {
        log(tag, msg, null, Log.INFO);
    }

    public final void debug(String tag, String msg) {
        log(tag, msg, null, Log.DEBUG);
    }

    /** Logs at priority (a Log level), with the throwable's stack trace when one is given. */
    public final void log(String tag, String msg, Throwable throwable, Integer priority) {
        // The stack trace goes after the message, on its own line.
        String text = throwable == null ? msg : msg + '\n' + Log.getStackTraceString(throwable);
        // A null priority logs at DEBUG.
        Log.println(priority == null ? Log.DEBUG : priority, tag, text);
    }

    /**
     * log in the Kotlin default-argument shape: a set bit 2 of mask (4) means no throwable, a set
     * bit 3 (8) the DEBUG priority.
     */
    public static void logWithDefaults(Logger logger, String tag, String msg, Throwable throwable, Integer priority, int mask) {
        // A masked throwable or priority is replaced even when one was passed. Example: mask 12
        // logs msg at DEBUG with no stack trace.
        if ((mask & 4) != 0) {
            throwable = null;
        }
        if ((mask & 8) != 0) {
            priority = Log.DEBUG;
        }
        logger.log(tag, msg, throwable, priority);
    }
}
