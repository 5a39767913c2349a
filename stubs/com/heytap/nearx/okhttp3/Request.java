// Stand-in for the HTTP client library's Request (OkHttp-shaped, plus the public url field): an
// HTTP request with tags (one object per class) that ride along with it.
package com.heytap.nearx.okhttp3;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Request {
    public final HttpUrl url;
    private final String method;
    private final Headers headers;
    private final RequestBody body;
    private final Map<Class<?>, Object> tags;

    Request(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.headers = new Headers(builder.headers);
        this.body = builder.body;
        this.tags = new LinkedHashMap<>(builder.tags);
    }

    public HttpUrl url() {
        return url;
    }

    public String method() {
        return method;
    }

    public Headers headers() {
        return headers;
    }

    public String header(String name) {
        return headers.get(name);
    }

    /** Null for a request without a body. */
    public RequestBody body() {
        return body;
    }

    /** The tag attached under the class, or null. */
    @SuppressWarnings("unchecked")
    public <T> T tag(Class<? extends T> type) {
        return (T) tags.get(type);
    }

    /** A builder holding this request's url, method, headers, body and the same tag objects. */
    public Builder newBuilder() {
        return new Builder(this);
    }

    public static final class Builder {
        private HttpUrl url;
        private String method;
        private final List<String> headers;
        private RequestBody body;
        private final Map<Class<?>, Object> tags;

        /** A GET request without headers, body or tags; url must be set. */
        public Builder() {
            this.method = "GET";
            this.headers = new ArrayList<>();
            this.tags = new LinkedHashMap<>();
        }

        Builder(Request request) {
            this.url = request.url;
            this.method = request.method;
            this.headers = new ArrayList<>();
            for (int i = 0; i < request.headers.size(); i++) {
                this.headers.add(request.headers.name(i));
                this.headers.add(request.headers.value(i));
            }
            this.body = request.body;
            this.tags = new LinkedHashMap<>(request.tags);
        }

        /** An http:// URL; anything else throws IllegalArgumentException. */
        public Builder url(String url) {
            this.url = HttpUrl.get(url);
            return this;
        }

        /** Sets the header, replacing every existing one of that name. */
        public Builder header(String name, String value) {
            removeHeader(name);
            headers.add(name);
            headers.add(value);
            return this;
        }

        public Builder removeHeader(String name) {
            for (int i = headers.size() - 2; i >= 0; i -= 2) {
                if (name.equalsIgnoreCase(headers.get(i))) {
                    headers.remove(i + 1);
                    headers.remove(i);
                }
            }
            return this;
        }

        /** The body may be null (no body). */
        public Builder method(String method, RequestBody body) {
            // Nothing here checks the method against the body, whereas OkHttp rejects a GET with a
            // body and a POST without one.
            this.method = method;
            this.body = body;
            return this;
        }

        /** Attaches the tag under the class, replacing the previous one; null removes it. */
        public <T> Builder tag(Class<? super T> type, T tag) {
            if (tag == null) {
                tags.remove(type);
            } else {
                tags.put(type, type.cast(tag));
            }
            return this;
        }

        public Request build() {
            if (url == null) {
                throw new IllegalStateException("url == null");
            }
            return new Request(this);
        }
    }
}
