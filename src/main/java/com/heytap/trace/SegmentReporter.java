/*
 * Serializes a segment's fields into one JSON body and posts it to each upload address in turn, on
 * the calling thread. The first failed connection or non-2xx reply throws and ends the loop, so
 * later addresses get nothing.
 */
package com.heytap.trace;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts finished segments as JSON to every upload address of the settings store.
 */
public final class SegmentReporter {
    private final SettingsStore settingsStore;

    public SegmentReporter(SettingsStore settingsStore) {
        Intrinsics.checkParameterIsNotNull(settingsStore, "settingsStore");
        this.settingsStore = settingsStore;
    }

    public final void report(TraceSegment segment) throws IOException, JSONException {
        Intrinsics.checkParameterIsNotNull(segment, "segment");
        JSONObject json = new JSONObject();
        json.put("traceId", segment.getTraceId());
        json.put("level", segment.getLevel());
        json.put("targetIp", segment.getTargetIp());
        json.put("startTime", segment.getStartTime());
        json.put("endTime", segment.getEndTime());
        json.put("status", segment.getStatus());
        // JSONObject.put with a null value removes the key, so unset fields such as errorMessage
        // are left out rather than sent as null.
        json.put("errorMessage", segment.getErrorMessage());
        // Encoded once before the loop, so every address gets the same bytes and the fixed length
        // below matches them.
        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        for (String address : this.settingsStore.getUploadAddress()) {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            try {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // The length is in bytes, not characters, which is why the body is encoded first.
                connection.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
                int code = connection.getResponseCode();
                // Any 2xx passes; e.g. 204 is accepted, while 302 or 500 throws.
                if (code < 200 || code >= 300) {
                    throw new IOException("upload to " + address + " failed: " + code);
                }
            } finally {
                // Runs both on success and on a throw, so each connection is released.
                connection.disconnect();
            }
        }
    }
}
