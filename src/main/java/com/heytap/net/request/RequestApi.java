/*
 * Declares the request contract: a builder whose add and set methods return a builder so calls
 * chain, and build, which yields the finished request.
 */
package com.heytap.net.request;

import com.heytap.net.request.core.sign.RequestSigner;

public interface RequestApi {

    /**
     * Has no members; it only types what build returns.
     */
    abstract class AbstractRequest {
    }

    abstract class AbstractRequestBuilder {
        public abstract AbstractRequestBuilder addHeader(String key, String value);

        public abstract AbstractRequestBuilder addParam(String key, String value);

        public abstract AbstractRequestBuilder addQuery(String key, String value);

        public abstract AbstractRequestBuilder addField(String key, String value);

        public abstract AbstractRequestBuilder setSigner(RequestSigner signer);

        public abstract AbstractRequestBuilder setPath(String path);

        public abstract AbstractRequestBuilder enableSgtp();

        public abstract AbstractRequest build();
    }
}
