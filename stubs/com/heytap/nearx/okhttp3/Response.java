// Stand-in for the HTTP client library's Response (OkHttp-shaped, with public code and body
// fields): the status code, headers and body of an HTTP response.
package com.heytap.nearx.okhttp3;

public final class Response {
    public final int code;
    /** Null only on the response given to EventListener.responseHeadersEnd. */
    public final ResponseBody body;
    private final Headers headers;

    Response(int code, Headers headers, ResponseBody body) {
        this.code = code;
        this.headers = headers;
        this.body = body;
    }

    /** The last value of the header, or null when absent. */
    public String header(String name) {
        return headers.get(name);
    }

    public Headers headers() {
        return headers;
    }

    /** A builder holding this response's code, headers and body. */
    public Builder newBuilder() {
        return new Builder(this);
    }

    public static final class Builder {
        private final int code;
        private final Headers headers;
        private ResponseBody body;

        Builder(Response response) {
            this.code = response.code;
            this.headers = response.headers;
            this.body = response.body;
        }

        public Builder body(ResponseBody body) {
            this.body = body;
            return this;
        }

        /**
         * Unlike OkHttp's build, this checks neither the code nor any missing fields.
         */
        public Response build() {
            return new Response(code, headers, body);
        }
    }
}
