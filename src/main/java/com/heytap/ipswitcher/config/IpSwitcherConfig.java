package com.heytap.ipswitcher.config;

/**
 * The cloud-config service of the IP switcher; config code providers select its code by this class.
 */
public interface IpSwitcherConfig {
}
