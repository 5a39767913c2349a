package com.heytap.common.api;

import com.heytap.nearx.net.CloudRequest;
import com.heytap.nearx.net.CloudResponse;

import java.io.IOException;

/**
 * The app's HTTP engine, used for cloud-config requests.
 */
public interface HttpRequester {
    /**
     * A failed request surfaces as IOException, which the caller must handle.
     */
    CloudResponse doRequest(CloudRequest request) throws IOException;
}
