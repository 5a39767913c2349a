/*
 * Checks DeviceIdHelper's two identifiers at two API levels using Robolectric's telephony shadow.
 * At API 28 the IMEI is read only with the phone-state permission, then kept both in memory and in
 * a shared preference, and the OUID is "". At the runner's default level the IMEI is "", while the
 * OUID is non-empty and the same on every call.
 */
package com.heytap.device.identity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdHelperTest {
    @Test
    public void imeiBelow29AndOuidFrom29() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowTelephonyManager phone = shadowOf(context.getSystemService(TelephonyManager.class));
        phone.setImei("356938035643809");
        // The in-memory cache is emptied so that getImei reaches the telephony shadow.
        ReflectionHelpers.setStaticField(DeviceIdHelper.class, "imeiCache", "");
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            phone.setReadPhoneStatePermission(false);
            // Without the permission getImei returns "" rather than throwing.
            assertEquals("", DeviceIdHelper.getImei(context));
            phone.setReadPhoneStatePermission(true);
            assertEquals("356938035643809", DeviceIdHelper.getImei(context));
            assertEquals("356938035643809", context.getSharedPreferences("com.nearme.common.util.DeviceUtil", 0).getString("imei", null));
            // A new device IMEI is not picked up, because the first value read stays cached.
            phone.setImei("000000000000001");
            assertEquals("356938035643809", DeviceIdHelper.getImei(context));
            assertEquals("", DeviceIdHelper.getOuid(context));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // At the default level the IMEI is "" even though a value is cached, so the level check
        // wins over the cache.
        assertEquals("", DeviceIdHelper.getImei(context));
        String ouid = DeviceIdHelper.getOuid(context);
        assertFalse(ouid.isEmpty());
        assertEquals(ouid, DeviceIdHelper.getOuid(context));
    }
}
