// Stand-in for the HTTP client library's ResponseBody (OkHttp-shaped, without content types): the
// bytes a response carries.
package com.heytap.nearx.okhttp3;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public abstract class ResponseBody {
    /** The number of bytes byteStream gives, or -1 when not known. */
    public abstract long contentLength();

    /** The body's bytes; bytes() and string() read through it. */
    public abstract InputStream byteStream();

    /**
     * Unlike OkHttp, this never throws when Content-Length and stream length disagree.
     */
    public final byte[] bytes() throws IOException {
        try (InputStream in = byteStream()) {
            return in.readAllBytes();
        }
    }

    /** The bytes decoded as UTF-8. */
    public final String string() throws IOException {
        return new String(bytes(), StandardCharsets.UTF_8);
    }

    /** A body held in memory; each byteStream() reads it from the start. */
    public static ResponseBody create(final byte[] content) {
        return new ResponseBody() {
            @Override
            public long contentLength() {
                return content.length;
            }

            @Override
            public InputStream byteStream() {
                return new ByteArrayInputStream(content);
            }
        };
    }

    public static ResponseBody create(String content) {
        return create(content.getBytes(StandardCharsets.UTF_8));
    }
}
