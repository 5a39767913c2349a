package com.heytap.baselib.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * Writes on the table of an entity class. A where clause of null or "" matches every row.
 */
public interface DatabaseHandle {
    /**
     * Returns the number of rows deleted. No selection arguments are taken, so any values must be
     * written into where itself.
     */
    int delete(String where, Class<?> entity);

    /**
     * Inserts each entity into its class's table and returns the row ids in list order.
     */
    Long[] insert(List<?> entities, WriteMode mode);

    /**
     * Returns the number of rows changed; where takes no arguments, as in delete.
     */
    int update(ContentValues values, String where, Class<?> entity);

    enum WriteMode {
        /**
         * On a unique-key clash SQLite deletes the old row and inserts the new one.
         */
        TYPE_INSERT_REPLACE_ON_CONFLICT(SQLiteDatabase.CONFLICT_REPLACE);

        private final int conflictAlgorithm;

        WriteMode(int conflictAlgorithm) {
            this.conflictAlgorithm = conflictAlgorithm;
        }

        public final int getConflictAlgorithm() {
            return this.conflictAlgorithm;
        }
    }
}
