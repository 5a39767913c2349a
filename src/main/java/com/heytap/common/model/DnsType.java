package com.heytap.common.model;

/**
 * How an address was resolved: by the system resolver or by the HTTP DNS service.
 */
public enum DnsType {
    TYPE_LOCAL(0),
    TYPE_HTTP(1);

    public static final Companion Companion = new Companion();
    private final int value;

    DnsType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * An unknown value reads as a local lookup.
         */
        public final DnsType fromValue(int value) {
            // Example: 1 reads as TYPE_HTTP, while 0 or 7 read as TYPE_LOCAL.
            for (DnsType type : DnsType.values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return TYPE_LOCAL;
        }
    }
}
