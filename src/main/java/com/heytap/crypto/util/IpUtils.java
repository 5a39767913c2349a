/*
 * Recognises IPv4 and IPv6 text with patterns from IpPatterns, and turns dotted IPv4 text into
 * four bytes.
 */
package com.heytap.crypto.util;

import kotlin.text.Regex;

public final class IpUtils {

  public static final boolean isIpAddress(String str) {
    return isIpv4(str) || isIpv6(str);
  }

  public static final boolean isIpv4(String str) {
    if (str == null) {
      return false;
    }
    // Whitespace is stripped before the IPv4 match, so "1.2. 3.4" is accepted, while the IPv6
    // check matches the raw string.
    return IpPatterns.ipv4Pattern().matcher(new Regex("\\s").replace(str, "")).matches();
  }

  public static final boolean isIpv6(String str) {
    if (str == null) {
      return false;
    }
    return IpPatterns.ipv6Pattern().matcher(str).matches();
  }

  // Parses a dotted address into 4 bytes; the last part fills all remaining bytes.
  public static final byte[] toIpBytes(String src) {
    byte[] octets = new byte[4];
    int len = src.length();
    // Fifteen characters is the longest full dotted form, as in 255.255.255.255.
    if (len == 0 || len > 15) {
      return null;
    }
    long tempVal = 0;
    int dots = 0;
    for (int i = 0; i < len; i++) {
      char currentChar = src.charAt(i);
      if (currentChar == '.') {
        if (tempVal < 0 || tempVal > 255 || dots == 3) {
          return null;
        } else {
          octets[dots++] = (byte) (tempVal & 0xFF);
          tempVal = 0;
        }
      } else {
        int digit = Character.digit(currentChar, 10);
        if (digit < 0) {
          return null;
        } else {
          tempVal = tempVal * 10 + digit;
        }
      }
    }
    // The last part must fit the bytes still unfilled: with one dot, 3 bytes remain, so it must be
    // below 2^24.
    if (tempVal < 0 || tempVal >= 1L << ((4 - dots) * 8)) {
      return null;
    }
    // Each case falls into the next, so the last part is spread big-endian over bytes dots through
    // 3; "1.65535" gives 1, 0, 255, 255.
    switch (dots) {
      case 0:
        octets[0] = (byte) ((tempVal >> 24) & 0xFF);
      case 1:
        octets[1] = (byte) ((tempVal >> 16) & 0xFF);
      case 2:
        octets[2] = (byte) ((tempVal >> 8) & 0xFF);
      case 3:
        octets[3] = (byte) ((tempVal >> 0) & 0xFF);
    }
    return octets;
  }
}
