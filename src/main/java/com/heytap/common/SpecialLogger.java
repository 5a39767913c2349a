package com.heytap.common;

/**
 * The logger handed to the app tracer; keeps the center's logger it is made from.
 */
public final class SpecialLogger {
    private final Logger logger;

    /**
     * Keeps the instance it is given; CenterInitializer passes the center's own logger.
     */
    public SpecialLogger(Logger logger) {
        this.logger = logger;
    }
}
