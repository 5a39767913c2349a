package com.heytap.config;

/**
 * Gives the cloud-config code the app's services are read under.
 */
public interface ConfigSource {
    String getConfigCode();
}
