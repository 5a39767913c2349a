package com.heytap.clientid;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DeviceHasher {
    private DeviceHasher() {
    }

    /**
     * SHA-256 of the input's UTF-8 bytes as 64 lowercase hex digits; null when the digest is not
     * available.
     */
    public static String hash(String input) {
        try {
            // A null input throws NullPointerException; only NoSuchAlgorithmException maps to
            // null.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(input.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // b & 0xFF turns -1 into 255, printed as "ff"; %02x pads 10 to "0a", keeping two
                // digits per byte.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
