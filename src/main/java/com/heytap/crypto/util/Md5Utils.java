/*
 * Hashes bytes with MD5 and returns the digest as 32 lowercase hex characters, or an empty string
 * if MD5 is not available.
 */
package com.heytap.crypto.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Utils {

  public static final String md5Hex(byte[] data) {
    MessageDigest md;
    try {
        md = MessageDigest.getInstance("MD5");
    } catch (NoSuchAlgorithmException e) {
      return "";
    }
    md.update(data);
    byte[] digest = md.digest();
    StringBuilder sb = new StringBuilder();
    for (byte b : digest) {
        int i = b & 255;
        // Bytes below 16 get a leading zero so each takes two characters, e.g. 0x0a becomes "0a".
        if (i < 16) {
            sb.append("0");
        }
        sb.append(Integer.toString(i, 16));
    }
    return sb.toString();
  }
}
