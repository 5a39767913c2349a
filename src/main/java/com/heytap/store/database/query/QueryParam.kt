package com.heytap.store.database.query

/**
 * A WHERE clause with "?" placeholders and their values; none selects every row.
 */
class QueryParam(val selections: String? = null, val selectionArgs: Array<String>? = null)
