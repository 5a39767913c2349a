package com.heytap.nearx.okhttp.trace;

/**
 * The cloud-config entity of the app trace config; config code providers select its code by this
 * class.
 */
public final class TraceConfigEntity {
}
