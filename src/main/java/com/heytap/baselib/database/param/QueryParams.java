package com.heytap.baselib.database.param;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The arguments of one SQLiteDatabase query. Every argument has a default (false or null); a set
 * bit i of mask selects the default for argument i, as Kotlin's default-argument call passes it.
 */
public final class QueryParams {
    private final boolean distinct;
    private final String[] columns;
    private final String selection;
    private final String[] selectionArgs;
    private final String groupBy;
    private final String having;
    private final String orderBy;
    private final String limit;

    /**
     * Example: mask 0x7E (bits 2 to 64) keeps distinct and limit from the arguments and nulls the
     * rest. marker is never read.
     */
    public QueryParams(boolean distinct, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit, int mask, DefaultConstructorMarker marker) {
        // When bit 1 is set, distinct is false, its default.
        this.distinct = (mask & 1) == 0 && distinct;
        this.columns = (mask & 2) != 0 ? null : columns;
        this.selection = (mask & 4) != 0 ? null : selection;
        this.selectionArgs = (mask & 8) != 0 ? null : selectionArgs;
        this.groupBy = (mask & 16) != 0 ? null : groupBy;
        this.having = (mask & 32) != 0 ? null : having;
        this.orderBy = (mask & 64) != 0 ? null : orderBy;
        // Passed straight to the query, e.g. "10", or "5,10" for an offset of 5 and a count of 10.
        this.limit = (mask & 128) != 0 ? null : limit;
    }

    public final boolean getDistinct() {
        return this.distinct;
    }

    public final String[] getColumns() {
        return this.columns;
    }

    public final String getSelection() {
        return this.selection;
    }

    public final String[] getSelectionArgs() {
        return this.selectionArgs;
    }

    public final String getGroupBy() {
        return this.groupBy;
    }

    public final String getHaving() {
        return this.having;
    }

    public final String getOrderBy() {
        return this.orderBy;
    }

    public final String getLimit() {
        return this.limit;
    }
}
