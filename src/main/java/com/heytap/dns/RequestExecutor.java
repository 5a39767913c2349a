/*
 * Lets the cloud config layer send HTTP requests by handing each CloudRequest to the wrapped
 * HttpRequester and returning its CloudResponse.
 */
package com.heytap.dns;

import com.heytap.common.api.HttpRequester;
import com.heytap.nearx.net.CloudHttpClient;
import com.heytap.nearx.net.CloudRequest;
import com.heytap.nearx.net.CloudResponse;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

public final class RequestExecutor implements CloudHttpClient {
    final HttpRequester engine;

    RequestExecutor(HttpRequester httpRequester) {
        this.engine = httpRequester;
    }

    @Override
    public final CloudResponse sendRequest(CloudRequest request) throws IOException {
        Intrinsics.checkParameterIsNotNull(request, "request");
        // An IOException from the engine reaches the caller unchanged.
        return this.engine.doRequest(request);
    }
}
