/*
 * Writes a batch of IpInfo rows. For each entry it deletes the stored rows that share that entry's
 * host, carrier and dnsType, then inserts the whole list in one call. Every delete runs before the
 * insert, so entries in the batch that share a key all remain.
 */
package com.heytap.httpdns;

import kotlin.jvm.internal.Intrinsics;

import com.heytap.baselib.database.DatabaseHandle;
import com.heytap.baselib.database.DatabaseOperation;

import java.util.List;

import okhttp3.httpdns.IpInfo;

public final class IpInfoInsertTask implements DatabaseOperation {
    final List ipList;

    IpInfoInsertTask(List list) {
        this.ipList = list;
    }

    @Override
    public final boolean execute(DatabaseHandle databaseHandle) {
        Intrinsics.checkParameterIsNotNull(databaseHandle, "db");
        for (IpInfo ipInfo : (List<IpInfo>) this.ipList) {
            StringBuilder sb = new StringBuilder("host = '");
            sb.append(HttpDnsDao.escapeSql(ipInfo.getHost()));
            sb.append("' AND carrier = '");
            sb.append(HttpDnsDao.escapeSql(ipInfo.getCarrier()));
            sb.append("' AND dnsType = '");
            sb.append(HttpDnsDao.escapeSql(ipInfo.getDnsType()));
            sb.append('\'');
            // Entries with the same key delete the same rows again, which removes nothing new
            // because no rows have been inserted yet.
            databaseHandle.delete(sb.toString(), IpInfo.class);
        }
        databaseHandle.insert(this.ipList, DatabaseHandle.WriteMode.TYPE_INSERT_REPLACE_ON_CONFLICT);
        return true;
    }
}
