package com.heytap.client.device.id;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public final class ImeiProvider {
    private ImeiProvider() {
    }

    /**
     * The IMEI from the TelephonyManager (getImei from API 26, getDeviceId before); "" when there is
     * no telephony service or it cannot be read (no READ_PHONE_STATE permission etc.).
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String fetchImei(Context context) {
        // Catches the SecurityException thrown without READ_PHONE_STATE, or when the platform
        // refuses the IMEI to the app.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            // getImei does not exist before API 26, so the older getDeviceId is needed there.
            String imei = Build.VERSION.SDK_INT >= 26 ? tm.getImei() : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }
}
