package com.heytap.common.api;

import com.heytap.common.EventType;

/**
 * Receives call events with the call's tags and the event's arguments.
 */
public interface EventSink {
    /**
     * Which args come depends on the event type; a caller may pass none.
     */
    void record(EventType type, CallTag call, Object... args);
}
