/*
 * Source of the trace sampling ratio and the upload address list.
 */
package com.heytap.trace;

import java.util.List;

public interface SettingsStore {

    int getSamplingRatio();

    List<String> getUploadAddress();
}
