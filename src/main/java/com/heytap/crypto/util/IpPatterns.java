package com.heytap.crypto.util;

import java.util.regex.Pattern;

public final class IpPatterns {
    public static final IpPatterns INSTANCE = new IpPatterns();

    /**
     * "[1-9]?\d" comes last and rules out leading zeros: "0" and "10" match, "01" does not.
     */
    private static final String OCTET = "(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)";
    private static final String H = "[0-9a-fA-F]{1,4}";

    /** Dotted quad, each part 0..255 without leading zeros. */
    private static final Pattern IPV4 = Pattern.compile("(" + OCTET + "\\.){3}" + OCTET);

    /** Eight groups of 1-4 hex digits, or fewer with one "::" standing for the missing zeros. */
    private static final Pattern IPV6 = Pattern.compile(
            "(" + H + ":){7}" + H
            + "|(" + H + ":){1,7}:"
            + "|(" + H + ":){1,6}:" + H
            + "|(" + H + ":){1,5}(:" + H + "){1,2}"
            + "|(" + H + ":){1,4}(:" + H + "){1,3}"
            + "|(" + H + ":){1,3}(:" + H + "){1,4}"
            + "|(" + H + ":){1,2}(:" + H + "){1,5}"
            + "|" + H + ":(:" + H + "){1,6}"
            + "|:((:" + H + "){1,7}|:)");

    private IpPatterns() {
    }

    public static Pattern ipv4Pattern() {
        return IPV4;
    }

    public static Pattern ipv6Pattern() {
        return IPV6;
    }
}
