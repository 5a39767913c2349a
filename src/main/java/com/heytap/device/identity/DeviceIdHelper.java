/*
 * Supplies device identifiers through static calls, chosen by API level: from 29 up only the OUID
 * is fetched and the IMEI is empty, below 29 only the IMEI is fetched and the OUID is empty. The
 * OUID comes from the ID SDK, which is initialized once before its first use, and is cached in a
 * static field. The IMEI is looked up first in a static cache, then in shared preferences, then
 * from ImeiProvider, and a valid provider result is written back to preferences.
 */
package com.heytap.device.identity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.heytap.openid.sdk.HeytapIDSDK;

/**
 * OUID & IMEI Helper
 */

public class DeviceIdHelper {

    /**
     * Lock
     */
    private static Object initLock = new Object();
    /**
     * Label of SDK initiated
     */
    private static boolean sdkInitialized = false;
    /**
     * Cache for OUID
     */
    private static String ouid = null;
    private static boolean ouidReady = false;


    /**
     * Get the SDK version
     * @return The version
     */
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }


    /**
     * Cache of IMEI
     */
    private static String imeiCache = "";

    /**
     * Get the IMEI
     * @param context Context
     * @return IMEI
     */
    public static String getImei(Context context) {
        return loadImei(context);
    }

    /**
     * Valid means non-empty and not equal to the fixed literal; loadImei uses this to decide
     * whether to fall through to the next source.
     */
    private static boolean isValidImei(String imei){
        return !TextUtils.isEmpty(imei) && !"000000000000000".equals(imei);
    }

    /**
     * Get the OUID
     * @param context Context
     * @return OUID
     */
    public static String getOuid(Context context) {
        // On API 28, for example, this returns "" without touching the SDK.
        if (getSdkVersion() < 29) {
            return "";
        }
        // A null result from the SDK is stored as "", so it is not fetched again.
        if (ouid == null) {
            // The SDK must be initialized before getOUID; initSdk does this at most once.
            initSdk(context);
            try {
                ouid = HeytapIDSDK.getOUID(context);
                if (ouid == null)
                    ouid = "";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A failed fetch leaves the cache null, so the next call tries again; callers get "".
        return ouid == null ? "" : ouid;
    }

    private static String loadImei(Context context) {
        if (getSdkVersion() >= 29) {
            return "";
        }
        // The class lock serializes the check, read and write of imeiCache and the preference
        // file.
        synchronized (DeviceIdHelper.class) {
            try {
                if(!isValidImei(imeiCache)){
                    // The current cache is the default, so a missing key keeps the prior value.
                    imeiCache = context.getSharedPreferences("com.nearme.common.util.DeviceUtil", 0).getString("imei", imeiCache);
                }
                if(!isValidImei(imeiCache)){
                    imeiCache = com.heytap.client.device.id.ImeiProvider.fetchImei(context);
                    // Only a valid value is saved, so an invalid one is fetched again on the next
                    // call.
                    if(isValidImei(imeiCache)) {
                        SharedPreferences.Editor editor = context.getSharedPreferences("com.nearme.common.util.DeviceUtil", 0).edit();
                        editor.putString("imei", imeiCache);
                        editor.commit();
                    }
                }
            } catch (Throwable ignored) {
            }
        }
        // After any Throwable this returns whatever imeiCache held then, which may be invalid.
        return imeiCache;
    }

    private static void initSdk(Context context) {
        // The unlocked test skips locking once init is done; the locked recheck keeps two threads
        // from both calling init.
        if(!sdkInitialized) {
            synchronized (initLock) {
                if(!sdkInitialized) {
                    HeytapIDSDK.init(context);
                    sdkInitialized = true;
                }
            }
        }
    }
}
