package com.heytap.common.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class FormatUtil {
    private FormatUtil() {
    }

    /**
     * The throwable's stack trace as text; empty for null.
     */
    public static String format(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        // Includes the chain of causes and ends with a line separator.
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
