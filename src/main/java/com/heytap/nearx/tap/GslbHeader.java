package com.heytap.nearx.tap;

/**
 * The GSLB-OKHTTP request header, which tells the servers' load balancing which client protocol
 * version this client speaks.
 */
public final class GslbHeader {
    /**
     * Every request sends this same value.
     */
    private static final String VERSION = "1";

    private GslbHeader() {
    }

    public static String value() {
        return VERSION;
    }
}
