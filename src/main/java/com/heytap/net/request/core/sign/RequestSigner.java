package com.heytap.net.request.core.sign;

/** Signs a request; a request only carries the signer it was built with. */
public interface RequestSigner {
}
