/*
 * Robolectric tests for the client-id code. They cover FileCodecKt's file encryption round trip,
 * its device-id builder, its blank check and its JSON field lookup. They also cover how
 * ClientIdUtils.getClientId builds an id, stores it through ClientIdStore and then keeps returning
 * it: at API 28 from the stored IMEI, and at the runner's default level from DeviceIdHelper's
 * OUID. Static caches are reset by reflection before each scenario, so earlier state cannot decide
 * the result.
 */
package com.heytap.clientid;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Build;
import android.util.Base64;
import com.heytap.device.identity.DeviceIdHelper;
import java.io.File;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ClientIdTest {
    @Test
    public void fileRoundTrip() throws Exception {
        // Every pass rewrites this same file and must read back exactly its own n characters.
        File file = File.createTempFile("cid", ".bin");
        // Base64 text of 5 (odd), 82 (even) and 341 bytes; past byte 128 the mask sets the high bit.
        for (int n : new int[] {1, 60, 250}) {
            // The repeated "abcdefghij" cut to n characters: n=1 gives "a", and n=60 gives six
            // copies.
            String data = "abcdefghij".repeat(25).substring(0, n);
            assertTrue(FileCodecKt.encryptToFile(data.getBytes(), file));
            assertEquals(data, FileCodecKt.decryptFile(file));
        }
        // A path that was never written makes decryptFile return null instead of throwing.
        assertNull(FileCodecKt.decryptFile(new File(file.getPath() + ".none")));
    }

    @Test
    public void buildDeviceId() {
        // The input is normalized before hashing, because "35-1é2" must give the same id as
        // "3501002", while a change in the last digit must give a different id.
        String id = FileCodecKt.buildDeviceId("35-1\u00e92");
        assertEquals(FileCodecKt.buildDeviceId("3501002"), id);
        String[] parts = id.split(",");
        // The first part is "G0" followed by 64 lowercase hex digits. The second part is those 64
        // digits Base64-encoded with flag 0.
        assertTrue(parts[0].matches("G0[0-9a-f]{64}"));
        assertEquals(parts[0].substring(2), new String(Base64.decode(parts[1], 0)));
        assertNotEquals(id, FileCodecKt.buildDeviceId("3501003"));
        // A blank input comes back unchanged rather than hashed.
        assertEquals(" ", FileCodecKt.buildDeviceId(" "));
    }

    @Test
    public void blankAndJson() throws Exception {
        // null and text that is only whitespace count as blank; text with any other character does
        // not.
        assertTrue(FileCodecKt.isBlank(null));
        assertTrue(FileCodecKt.isBlank(" \t\n"));
        assertFalse(FileCodecKt.isBlank(" a "));
        JSONObject fallback = new JSONObject("{\"k\":\"f\"}");
        // The arguments are json, fallback, key and default. Blank json with a null fallback gives
        // the default. Empty, non-object ("[1]") or malformed json gives the fallback object's
        // value. A number comes back as its text ("7"). An explicit JSON null gives the default,
        // not the fallback.
        assertEquals("d", FileCodecKt.getJsonString(" ", null, "k", "d"));
        assertEquals("f", FileCodecKt.getJsonString("", fallback, "k", "d"));
        assertEquals("f", FileCodecKt.getJsonString("[1]", fallback, "k", "d"));
        assertEquals("f", FileCodecKt.getJsonString("{bad", fallback, "k", "d"));
        assertEquals("7", FileCodecKt.getJsonString("{\"k\":7}", fallback, "k", "d"));
        assertEquals("d", FileCodecKt.getJsonString("{\"k\":null}", fallback, "k", "d"));
    }

    @Test
    public void clientIdStoredBuiltSaved() {
        Context context = RuntimeEnvironment.getApplication();
        // Clears the store's cached prefs and the helper's IMEI cache so the id is built fresh.
        ReflectionHelpers.setStaticField(ClientIdStore.class, "prefs", null);
        ReflectionHelpers.setStaticField(DeviceIdHelper.class, "imeiCache", "");
        // Seeds the preference that getImei writes its IMEI to, so getClientId can build its id
        // from it.
        context.getSharedPreferences("com.nearme.common.util.DeviceUtil", 0).edit().putString("imei", "356938035643809").commit();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 28 and restored in finally, even when an assertion fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            String id = ClientIdUtils.getClientId(context);
            assertEquals(FileCodecKt.buildDeviceId("356938035643809"), id);
            assertEquals(id, ClientIdStore.INSTANCE.getClientId(context));
            // Changing the cached IMEI afterwards changes nothing, because the stored id is
            // returned as it is.
            ReflectionHelpers.setStaticField(DeviceIdHelper.class, "imeiCache", "356938035643810");
            assertEquals(id, ClientIdUtils.getClientId(context));
            // An explicitly saved id wins for both readers.
            ClientIdStore.INSTANCE.saveClientId(context, "saved");
            assertEquals("saved", ClientIdStore.INSTANCE.getClientId(context));
            assertEquals("saved", ClientIdUtils.getClientId(context));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // From API 29 on: built from the identity service's OUID, saved and returned again.
        ReflectionHelpers.setStaticField(DeviceIdHelper.class, "ouid", null);
        // Saving "" makes the stored id blank, so the next getClientId builds a new one.
        ClientIdStore.INSTANCE.saveClientId(context, "");
        String id = ClientIdUtils.getClientId(context);
        assertFalse(FileCodecKt.isBlank(id));
        assertEquals(FileCodecKt.buildDeviceId(DeviceIdHelper.getOuid(context)), id);
        assertEquals(id, ClientIdStore.INSTANCE.getClientId(context));
        // A changed OUID is ignored once an id is stored.
        ReflectionHelpers.setStaticField(DeviceIdHelper.class, "ouid", "other");
        assertEquals(id, ClientIdUtils.getClientId(context));
    }
}
