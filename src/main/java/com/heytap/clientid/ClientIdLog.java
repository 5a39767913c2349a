package com.heytap.clientid;

import android.util.Log;

public final class ClientIdLog {
    public static final ClientIdLog INSTANCE = new ClientIdLog();
    /**
     * Nothing here sets this, so isEnabled always returns false. log writes whatever the flag is.
     */
    private static boolean enabled = false;
    private ClientIdLog() {
    }

    public void log(String l) {
        Log.d("ClientIdUtils", l);
    }

    public boolean isEnabled() {
        return enabled;
    }
}
