/*
 * Replaces the stored record of one resolved address. It deletes the AddressInfo rows and the
 * IpInfo rows that match the address's host, carrier and dnsType, then inserts the address and its
 * current IP list. HttpDnsDao.updateAddressInfo builds this task and hands it to the database's
 * transaction call.
 */
package com.heytap.httpdns;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import com.heytap.baselib.database.DatabaseHandle;
import com.heytap.baselib.database.DatabaseOperation;
import com.heytap.httpdns.dnsList.AddressInfo;

import okhttp3.httpdns.IpInfo;

public final class AddressInfoUpdateTask implements DatabaseOperation {
    final AddressInfo addressInfo;

    AddressInfoUpdateTask(AddressInfo addressInfo) {
        this.addressInfo = addressInfo;
    }

    @Override
    public final boolean execute(DatabaseHandle databaseHandle) {
        Intrinsics.checkParameterIsNotNull(databaseHandle, "db");
        StringBuilder sb = new StringBuilder("host = '");
        // Each value goes through escapeSql, so a quote inside a host or carrier cannot end the
        // quoted literal; dnsType is turned into text by String.valueOf.
        sb.append(HttpDnsDao.escapeSql(this.addressInfo.getHost()));
        sb.append("' AND carrier = '");
        sb.append(HttpDnsDao.escapeSql(this.addressInfo.getCarrier()));
        sb.append("' AND dnsType = '");
        sb.append(HttpDnsDao.escapeSql(this.addressInfo.getDnsType()));
        sb.append('\'');
        databaseHandle.delete(sb.toString(), AddressInfo.class);
        databaseHandle.insert(CollectionsKt.listOf(this.addressInfo), DatabaseHandle.WriteMode.TYPE_INSERT_REPLACE_ON_CONFLICT);
        StringBuilder sb2 = new StringBuilder("host = '");
        sb2.append(HttpDnsDao.escapeSql(this.addressInfo.getHost()));
        sb2.append("' AND carrier = '");
        sb2.append(HttpDnsDao.escapeSql(this.addressInfo.getCarrier()));
        sb2.append("' AND dnsType = '");
        sb2.append(HttpDnsDao.escapeSql(this.addressInfo.getDnsType()));
        sb2.append('\'');
        // The IP rows are cleared separately because they live in their own table under the same
        // three-part key.
        databaseHandle.delete(sb2.toString(), IpInfo.class);
        // The list from getIpList is written as given, so an empty list leaves the key with no IP
        // rows.
        databaseHandle.insert(this.addressInfo.getIpList(), DatabaseHandle.WriteMode.TYPE_INSERT_REPLACE_ON_CONFLICT);
        return true;
    }
}
