/*
 * Collects a path, headers, params, queries, form fields and a signer for a request. build() then
 * passes the builder itself to the Request constructor. Every setter returns the builder, so calls
 * chain.
 */
package com.heytap.net.request.impl;

import com.heytap.net.request.RequestApi.AbstractRequest;
import com.heytap.net.request.RequestApi.AbstractRequestBuilder;
import com.heytap.net.request.core.sign.RequestSigner;

import java.util.HashMap;
import java.util.Map;

public final class RequestBuilder extends AbstractRequestBuilder {
  String path;
  /**
   * headers and params start as empty maps, while fields and queries stay null until their first
   * add.
   */
  Map<String, String> headers = new HashMap<>();
  Map<String, String> params = new HashMap<>();
  Map<String, String> fields;
  Map<String, String> queries;
  RequestSigner signer;

  @Override
    public final AbstractRequestBuilder addHeader(String key, String value) {
      if (this.headers == null) {
        this.headers = new HashMap<>();
      }
      this.headers.put(key, value);
        return this;
    }

  @Override
    public final AbstractRequestBuilder addParam(String key, String value) {
      // Unlike the other adders, this relies on params never being null; a repeated key replaces
      // the earlier value.
      this.params.put(key,  value);
        return this;
    }

  @Override
    public final AbstractRequestBuilder addQuery(String key, String value) {
      if (this.queries == null) {
        this.queries = new HashMap<>();
      }
      this.queries.put(key, value);
        return this;
    }

  @Override
    public final AbstractRequestBuilder addField(String key, String value) {
      if (this.fields == null) {
        this.fields = new HashMap<>();
      }
      this.fields.put(key, value);
        return this;
    }

  @Override
    public final AbstractRequestBuilder setSigner(RequestSigner requestSigner) {
        this.signer = requestSigner;
        return this;
    }

  @Override
    public final AbstractRequestBuilder setPath(String path) {
        this.path = path;
        return this;
    }

  @Override
    public final AbstractRequestBuilder enableSgtp() {
      // Adds param sgtp=1, replacing any value set for that key through addParam.
      this.params.put("sgtp", "1");
        return this;
    }

  @Override
    public final AbstractRequest build() {
        return new Request(this);
    }

    /**
     * origin and secret are stored as ordinary params, so a later addParam with the same key
     * replaces them.
     */
    public RequestBuilder(String origin, String secret) {
      this.fields = null;
      this.queries = null;
        this.params.put("origin", origin);
        this.params.put("secret", secret);
    }

}
