/*
 * Derives a device identifier from the build serial and the eth0 MAC address, and detects TV
 * builds from a system property. getDeviceId strips colons from the MAC, MD5-hashes serial plus
 * MAC plus a hashed constant, and keeps the result in a static only when both parts are non-empty.
 * Md5Util renders digests as uppercase hex.
 */
package com.heytap.clientid;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

class DeviceInfo {
    private static final String TAG = "h";

    private static String cachedId = "";

    public static String getEthernetMac() {
        return getMacAddress("eth0");
    }

    /**
     * 获取MAC地址
     */
    private static String getMacAddress(String interfaceName) {
        // Matches interface names case-insensitively; a match without a hardware address gives an
        // empty string, while no match or an exception gives the fixed address 02:00:00:00:00:00.
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (intf.getName().equalsIgnoreCase(interfaceName)) {
                    byte[] mac = intf.getHardwareAddress();
                    if (mac == null) return "";
                    StringBuilder buf = new StringBuilder();
                    for (byte aMac : mac) {
                        // Each byte becomes two uppercase hex digits and a colon, e.g. bytes
                        // 0x0A,0x1B give 0A:1B: before the trailing colon is removed.
                        buf.append(String.format("%02X:", aMac));
                    }

                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }

                    return buf.toString();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    /**
     * 获取序列号
     */
    @SuppressLint({"MissingPermission"})
    @TargetApi(26)
    public static String getSerial() {
        // Below API 26 the serial stays empty.
        String serial = "";
        if (Build.VERSION.SDK_INT >= 26)
            serial = Build.getSerial();
        return serial;
    }
    public static final class Md5Util {
        public static String md5(String plainText) {
            StringBuilder sb = new StringBuilder();
            // Null or empty input returns an empty string without hashing.
            if (plainText == null || plainText.equals("")) {
                return sb.toString();
            }
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                byte[] digest = md.digest(plainText.getBytes());
                for (byte aB : digest) {
                    // Masking gives 0-255 and single-digit hex gets a leading zero, e.g. 0x05
                    // becomes 05, so each byte yields exactly two characters.
                    int i = aB & 0xFF;
                    String hex = Integer.toHexString(i).toUpperCase();
                    if (hex.length() == 1) {
                        sb.append("0");
                    }
                    sb.append(hex);
                }
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            return sb.toString();

        }
    }
    private static String getSystemProperty(String key) {
        String str = null;
        try {
            Class systemProperties = Class.forName("android.os.SystemProperties");
            // Calls the static get method reflectively; any failure is printed and yields null.
            str = (String) systemProperties.getMethod("get", new Class[]{String.class}).invoke(null, new Object[]{key});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }
    public static boolean isTv() {
        String characteristics = getSystemProperty("ro.build.characteristics");
        // True only when the brand matches exactly and the characteristics property contains tv in
        // any case.
        return isOnePlus() && !TextUtils.isEmpty(characteristics) && characteristics.toLowerCase().contains("tv");
    }

    public static String getDeviceId() {
        if (!TextUtils.isEmpty(cachedId)) return cachedId;
        String serial = getSerial();
        StringBuilder macAddress = new StringBuilder(getEthernetMac());
        // Removes colons, e.g. the fallback 02:00:00:00:00:00 becomes 020000000000.
        for (int i = 0; i < macAddress.length(); i++) {
            if (':' == macAddress.charAt(i)) {
                macAddress.deleteCharAt(i);
            }
        }
        String id = Md5Util.md5(serial + macAddress + Md5Util.md5("OnePlusTV"));
        // An id built from an empty serial or MAC is not cached, so it is recomputed on the next
        // call.
        if (!TextUtils.isEmpty(serial) && !TextUtils.isEmpty(macAddress)) {
            cachedId = id;
        }
        return id;
    }

    private static boolean isOnePlus() {
        return "Oneplus".equals(Build.BRAND);
    }
}
