// Stand-in for the device's identity service (the OpenID SDK that gives the OUID, an id of the
// device). Not part of the library: it keeps an id of its own making (a random UUID) in the app's
// SharedPreferences, so every call on one device gives the same id.
package com.heytap.openid.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class HeytapIDSDK {
    private HeytapIDSDK() {
    }

    /** The real service is bound here; the stand-in needs no setup. */
    public static void init(Context context) {
    }

    public static synchronized String getOUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("heytap_openid_stand_in", 0);
        String ouid = prefs.getString("ouid", null);
        if (ouid == null) {
            ouid = UUID.randomUUID().toString();
            prefs.edit().putString("ouid", ouid).commit();
        }
        return ouid;
    }
}
