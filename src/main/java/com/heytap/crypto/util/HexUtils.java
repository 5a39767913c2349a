/*
 * Converts hex text to bytes and decodes bytes as UTF-8 text.
 */
package com.heytap.crypto.util;

import java.nio.charset.Charset;

public final class HexUtils {

  // Every two hex characters become one byte; an empty string yields null.
  public static final byte[] hexToBytes(String src) {
    if (src.length() <= 0) {
      return null;
    }
    // The length is halved with integer division, so an odd-length string drops its last
    // character; "abc" gives one byte, 10 * 16 + 11 = 171 (0xab).
    byte[] buf = new byte[(src.length() / 2)];
    int len = src.length() / 2;
    int i = 0;
    while (i < len) {
      String substring = src.substring(i * 2, (i * 2) + 1);
      int highNibble = Integer.parseInt(substring, 16);
      String substring2 = src.substring((i * 2) + 1, (i * 2) + 2);
      // Sums above 127 wrap to negative bytes, so 171 is stored as -85; a non-hex character throws
      // NumberFormatException.
      buf[i] = (byte) ((highNibble * 16) + Integer.parseInt(substring2, 16));
      i++;
    }
    return buf;
  }

  public static final String toUtf8String(byte[] bytes) {
    return new String(bytes, Charset.forName("utf-8"));
  }
}
