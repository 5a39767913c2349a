/*
 * Adds white-listed domain entries with insert-or-replace and deletes nothing first, so stored
 * entries that do not conflict stay; HttpDnsDao.addWhiteList runs it.
 */
package com.heytap.httpdns;

import kotlin.jvm.internal.Intrinsics;

import com.heytap.baselib.database.DatabaseHandle;
import com.heytap.baselib.database.DatabaseOperation;

import java.util.List;

public final class WhiteListInsertTask implements DatabaseOperation {
    final List whiteList;

    WhiteListInsertTask(List list) {
        this.whiteList = list;
    }

    @Override
    public final boolean execute(DatabaseHandle databaseHandle) {
        Intrinsics.checkParameterIsNotNull(databaseHandle, "db");
        // An entry that conflicts with a stored row replaces that row.
        databaseHandle.insert(this.whiteList, DatabaseHandle.WriteMode.TYPE_INSERT_REPLACE_ON_CONFLICT);
        return true;
    }
}
