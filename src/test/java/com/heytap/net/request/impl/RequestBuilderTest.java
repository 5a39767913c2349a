/*
 * Checks that RequestBuilder copies what is set on it into the Request it builds: origin and
 * secret from the constructor, one header, query and field, the path, the signer by identity, and
 * the sgtp flag, which stays false unless enableSgtp is called.
 */
package com.heytap.net.request.impl;

import static org.junit.Assert.*;

import com.heytap.net.request.core.sign.RequestSigner;
import java.util.Map;
import org.junit.Test;

public class RequestBuilderTest {
    @Test
    public void buildsRequestHoldingWhatWasSet() {
        // An empty anonymous body compiles only because RequestSigner has no abstract methods; it
        // serves only for the identity check.
        RequestSigner signer = new RequestSigner() {};
        Request request = (Request) new RequestBuilder("app", "key").addHeader("h", "1").addQuery("q", "2")
                .addField("f", "3").setPath("/v1/conf").setSigner(signer).enableSgtp().build();
        assertEquals("app", request.getOrigin());
        assertEquals("key", request.getSecret());
        assertTrue(request.isSgtp());
        assertEquals(Map.of("h", "1"), request.getHeaders());
        assertEquals(Map.of("q", "2"), request.getQueries());
        assertEquals(Map.of("f", "3"), request.getFields());
        assertEquals("/v1/conf", request.getPath());
        assertSame(signer, request.getSigner());
        assertFalse(((Request) new RequestBuilder("app", "key").build()).isSgtp());
    }
}
