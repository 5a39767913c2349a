package com.heytap.baselib.database;

/**
 * Work run inside one transaction; returning true commits it, false rolls it back.
 */
public interface DatabaseOperation {
    /**
     * An exception thrown here skips the commit, rolls the transaction back and reaches the caller
     * of transaction.
     */
    boolean execute(DatabaseHandle db);
}
