/*
 * Writes a new set of white-listed domain entries and is run by HttpDnsDao.updateWhiteDomainList.
 * A delete on the DomainWhiteEntity table comes first, then the given list is inserted with
 * insert-or-replace.
 */
package com.heytap.httpdns;

import kotlin.jvm.internal.Intrinsics;

import com.heytap.baselib.database.DatabaseHandle;
import com.heytap.baselib.database.DatabaseOperation;
import com.heytap.httpdns.whilteList.DomainWhiteEntity;

import java.util.List;

public final class WhiteListReplaceTask implements DatabaseOperation {
    final List whiteList;

    WhiteListReplaceTask(List list) {
        this.whiteList = list;
    }

    @Override
    public final boolean execute(DatabaseHandle databaseHandle) {
        Intrinsics.checkParameterIsNotNull(databaseHandle, "db");
        // Runs before the insert, so the given list is written after any removal.
        databaseHandle.delete("", DomainWhiteEntity.class);
        databaseHandle.insert(this.whiteList, DatabaseHandle.WriteMode.TYPE_INSERT_REPLACE_ON_CONFLICT);
        return true;
    }
}
