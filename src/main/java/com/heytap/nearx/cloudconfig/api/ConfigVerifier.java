package com.heytap.nearx.cloudconfig.api;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

import kotlin.jvm.internal.Intrinsics;

/**
 * Checks on config data.
 */
public final class ConfigVerifier {
    private ConfigVerifier() {
    }

    /**
     * The checksum a trace keeps for the config version it holds.
     */
    public static final class ConfigChecksum {
        private ConfigChecksum() {
        }

        /**
         * CRC32 (hex) of the config id, its version and sub-version, the file version and the
         * salt. Called in the Kotlin default-argument shape: a set bit 3 of mask (8) gives
         * fileVersion its default, the version; a set bit 4 (16) gives salt its default, none.
         */
        public static String checksum(int version, String configId, int subVersion, int fileVersion, String salt, int mask) {
            Intrinsics.checkParameterIsNotNull(configId, "configId");
            // A default replaces the passed value whenever its bit is set.
            if ((mask & 8) != 0) {
                fileVersion = version;
            }
            if ((mask & 16) != 0) {
                salt = null;
            }
            CRC32 crc = new CRC32();
            // Example: configId "c", version 3, sub-version 0, the default file version and no
            // salt hash the text "c:3:0:3:". A null salt and an empty salt give the same checksum.
            String text = configId + ":" + version + ":" + subVersion + ":" + fileVersion + ":" + (salt == null ? "" : salt);
            crc.update(text.getBytes(StandardCharsets.UTF_8));
            // The hex has no leading zeros, so its length varies up to 8 characters.
            return Long.toHexString(crc.getValue());
        }
    }
}
