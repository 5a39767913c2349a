/*
 * Runnable whose each run calls refresh on the wrapped HttpDnsService.
 */
package com.heytap.dns;

import com.heytap.httpdns.HttpDnsService;

final class ScheduledTask implements Runnable {
    final HttpDnsService target;

    ScheduledTask(HttpDnsService target) {
        this.target = target;
    }

    @Override
    public final void run() {
        this.target.refresh();
    }
}
