/*
 * Persists one client id string in a lazily opened SharedPreferences file shared through a single
 * instance. Both getClientId and saveClientId open the preferences first, so either may be called
 * first.
 */
package com.heytap.clientid;

import android.content.Context;
import android.content.SharedPreferences;

public final class ClientIdStore {
    public static final ClientIdStore INSTANCE = new ClientIdStore();
    private static volatile SharedPreferences prefs;

    private ClientIdStore() {
    }

    /**
     * Double-checked locking on the volatile field opens the file once; the first caller's context
     * is used and later contexts are ignored.
     */
    private final void ensurePrefs(Context context) {
        if (prefs == null) {
            synchronized(this) {
                if (prefs == null) {
                    prefs = context.getSharedPreferences("e3c9997fed83a974", 0);
                }
            }
        }
    }

    public String getClientId(Context appContext) {
        ensurePrefs(appContext);
        SharedPreferences preferences = prefs;
        return preferences != null?preferences.getString("clientId", null):null;
    }

    public void saveClientId(Context appContext, String localId) {
        ensurePrefs(appContext);
        SharedPreferences preferences = prefs;
        if(preferences != null){
            SharedPreferences.Editor editor = preferences.edit();
            if(editor != null){
                SharedPreferences.Editor updated = editor.putString("clientId", localId);
                if(updated != null){
                    // apply writes asynchronously, so this returns before the value reaches disk.
                    updated.apply();
                }
            }
        }
    }
}
