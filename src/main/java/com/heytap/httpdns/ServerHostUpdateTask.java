/*
 * Replaces the server hosts stored under one preset host. It deletes the rows with that
 * presetHost, stamps the given carrier on each new entry, then inserts the list.
 * HttpDnsDao.updateServerHostList builds it and runs it through transaction.
 */
package com.heytap.httpdns;

import kotlin.jvm.internal.Intrinsics;

import com.heytap.baselib.database.DatabaseHandle;
import com.heytap.baselib.database.DatabaseOperation;
import com.heytap.common.util.StringUtil;
import com.heytap.httpdns.serverHost.ServerHostInfo;

import java.util.List;

public final class ServerHostUpdateTask implements DatabaseOperation {
    final String presetHost;
    final List serverHosts;
    final String carrier;

    ServerHostUpdateTask(String presetHost, List list, String carrier) {
        this.presetHost = presetHost;
        this.serverHosts = list;
        this.carrier = carrier;
    }

    @Override
    public final boolean execute(DatabaseHandle databaseHandle) {
        Intrinsics.checkParameterIsNotNull(databaseHandle, "db");
        StringBuilder sb = new StringBuilder("presetHost = '");
        sb.append(HttpDnsDao.escapeSql(this.presetHost));
        sb.append('\'');
        // Only presetHost filters this delete, so rows for every carrier of that preset host are
        // removed.
        databaseHandle.delete(sb.toString(), ServerHostInfo.class);
        for (ServerHostInfo serverHostInfo : (List<ServerHostInfo>) this.serverHosts) {
            // A null carrier is stored as the empty string. The entries in the caller's list are
            // changed in place.
            serverHostInfo.setCarrier(StringUtil.orEmpty(this.carrier));
        }
        databaseHandle.insert(this.serverHosts, DatabaseHandle.WriteMode.TYPE_INSERT_REPLACE_ON_CONFLICT);
        return true;
    }
}
