package com.heytap.common.api;

public interface NetworkStateComponent {
    boolean isNetworkAvailable();
}
