package com.heytap.nearx.net;

import java.io.IOException;

/**
 * Sends cloud-config HTTP requests.
 */
public interface CloudHttpClient {
    /**
     * The only checked failure a client may throw is IOException.
     */
    CloudResponse sendRequest(CloudRequest request) throws IOException;
}
