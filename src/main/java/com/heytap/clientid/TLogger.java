/*
 * Singleton logger whose log method discards every tag, message and throwable.
 */
package com.heytap.clientid;

public final class TLogger {
    public static final TLogger INSTANCE = new TLogger();

    private TLogger() {
    }
    public void log(String tag, String msg, Throwable t) {
        // 不做任何输出
    }
}
