package com.heytap.common.api;

/**
 * The component cloud-config errors are meant for; the center is only asked whether one is
 * registered.
 */
public interface ConfigLogger {
}
