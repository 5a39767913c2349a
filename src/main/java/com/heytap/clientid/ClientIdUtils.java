package com.heytap.clientid;

import android.content.Context;

import com.heytap.device.identity.DeviceIdHelper;

import kotlin.jvm.internal.Intrinsics;

/**
 * Start of the client id: the stored id, else one built from DeviceInfo on a TV or from the IMEI
 * (the OUID from API 29 on), which is then saved.
 */
public final class ClientIdUtils {
    private ClientIdUtils() {
    }

    public static String getClientId(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String stored = ClientIdStore.INSTANCE.getClientId(appContext);
        // A stored id is returned as is, so later changes to the IMEI or OUID never change it.
        if (!FileCodecKt.isBlank(stored)) {
            return stored;
        }
        boolean tv = DeviceInfo.isTv();
        // A TV never reads the IMEI; its id comes from DeviceInfo alone.
        String imei = tv ? "" : DeviceIdHelper.getImei(appContext);
        // From API 29 on there is no IMEI: the device identity service's OUID stands in for it.
        boolean fromOuid = !tv && FileCodecKt.isBlank(imei);
        String id = tv ? DeviceInfo.getDeviceId() : FileCodecKt.buildDeviceId(fromOuid ? DeviceIdHelper.getOuid(appContext) : imei);
        ClientIdLog.INSTANCE.log(tv ? "client id built from device info" : fromOuid ? "client id built from ouid" : "client id built from imei");
        ClientIdStore.INSTANCE.saveClientId(appContext, id);
        return id;
    }
}
