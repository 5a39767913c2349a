package com.heytap.nearx.tap;

import com.heytap.common.model.RequestTag;
import com.heytap.nearx.okhttp3.Request;

/**
 * Writes what a call learns onto the request's RequestTag; a request without one records nothing.
 */
public final class RequestRecorder {
    public static final RequestRecorder INSTANCE = new RequestRecorder();

    private RequestRecorder() {
    }

    public final void recordRemoteIp(Request request, String ip) {
        // The tag is looked up on each call, so a tag missing from the request only skips the
        // record.
        RequestTag tag = request.tag(RequestTag.class);
        if (tag != null) {
            tag.setTargetIp(ip);
        }
    }

    public final void recordResponseCode(Request request, int code) {
        RequestTag tag = request.tag(RequestTag.class);
        if (tag != null) {
            tag.setResponseCode(code);
        }
    }
}
