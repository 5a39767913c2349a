package com.heytap.clientid;

import android.util.Base64;

public final class TextEncoder {
    private TextEncoder() {
    }

    /** Base64 on one line (no wrapping, no trailing newline), so the text can sit inside an id. */
    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
