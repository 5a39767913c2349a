/*
 * Exposes an okhttp Call as a CallTag by answering each tag-by-type lookup from the call's
 * request.
 */
package com.heytap.dns;

import com.heytap.common.api.CallTag;
import com.heytap.nearx.okhttp3.Call;

public final class CallTagLookup implements CallTag {
    final Call call;

    CallTagLookup(Call call) {
        this.call = call;
    }

    @Override
    public final <T> T tag(Class<? extends T> type) {
        return this.call.request().tag(type);
    }
}
