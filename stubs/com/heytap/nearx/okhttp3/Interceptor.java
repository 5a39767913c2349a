// Stand-in for the HTTP client library's Interceptor (OkHttp-shaped): a step of a call's chain.
package com.heytap.nearx.okhttp3;

import java.io.IOException;

public interface Interceptor {
    Response intercept(Chain chain) throws IOException;

    /**
     * OkHttp's Chain also gives connection(), call() and timeouts; this one has only request and
     * proceed.
     */
    interface Chain {
        Request request();

        /** Hands the request to the next interceptor, or to the network after the last one. */
        Response proceed(Request request) throws IOException;
    }
}
