/*
 * Singleton debug logger under the ClientIdUtils tag; log ignores the enabled flag, which starts
 * false and has no setter here.
 */
package com.heytap.clientid;

import android.util.Log;

public final class ClientIdLog {
    public static final ClientIdLog INSTANCE = new ClientIdLog();
    private static boolean enabled = false;
    private ClientIdLog() {
    }

    public void log(String msg) {
        Log.d("ClientIdUtils", msg);
    }

    public boolean isEnabled() {
        return enabled;
    }
}
