package com.heytap.net.request.impl;

import com.heytap.net.request.RequestApi.AbstractRequest;
import com.heytap.net.request.RequestApi.AbstractRequestBuilder;
import com.heytap.net.request.core.sign.RequestSigner;

import java.util.HashMap;
import java.util.Map;

public final class RequestBuilder extends AbstractRequestBuilder {
  String path;
  Map<String, String> headers = new HashMap<>();
  Map<String, String> params = new HashMap<>();
  Map<String, String> fields;
  Map<String, String> queries;
  RequestSigner signer;

  @Override
    public final AbstractRequestBuilder addHeader(String key, String str) {
      if (this.headers == null) {
        this.headers = new HashMap<>();
      }
      this.headers.put(key, str);
        return this;
    }

  @Override
    public final AbstractRequestBuilder addParam(String key, String str) {
      this.params.put(key,  str);
        return this;
    }

  @Override
    public final AbstractRequestBuilder addQuery(String key, String str) {
      if (this.queries == null) {
        this.queries = new HashMap<>();
      }
      this.queries.put(key, str);
        return this;
    }

  @Override
    public final AbstractRequestBuilder addField(String key, String str) {
      if (this.fields == null) {
        this.fields = new HashMap<>();
      }
      this.fields.put(key, str);
        return this;
    }

  @Override
    public final AbstractRequestBuilder setSigner(RequestSigner requestSigner) {
        this.signer = requestSigner;
        return this;
    }

  @Override
    public final AbstractRequestBuilder setPath(String str) {
        this.path = str;
        return this;
    }

  @Override
    public final AbstractRequestBuilder enableSgtp() {
      this.params.put("sgtp", "1");
        return this;
    }

  @Override
    public final AbstractRequest build() {
        return new Request(this);
    }

    public RequestBuilder(String str, String str2) {
      this.fields = null;
      this.queries = null;
        this.params.put("origin", str);
        this.params.put("secret", str2);
    }

}
