package com.heytap.nearx.http.detector;

/**
 * Listener for network detection, registered on the center next to the detector.
 */
public interface DetectListener {
}
