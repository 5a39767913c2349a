// Stand-in for the HTTP client library's RequestBody (OkHttp-shaped, without content types): the
// bytes a request sends.
package com.heytap.nearx.okhttp3;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public abstract class RequestBody {
    /** The number of bytes writeTo writes, or -1 when not known in advance. */
    public abstract long contentLength() throws IOException;

    /** Writes the body to the connection's stream; must not close it. */
    public abstract void writeTo(OutputStream out) throws IOException;

    public static RequestBody create(final byte[] content) {
        return new RequestBody() {
            @Override
            public long contentLength() {
                return content.length;
            }

            @Override
            public void writeTo(OutputStream out) throws IOException {
                out.write(content);
            }
        };
    }

    /** The string's UTF-8 bytes. */
    public static RequestBody create(String content) {
        return create(content.getBytes(StandardCharsets.UTF_8));
    }
}
