package com.heytap.nearx.cloudconfig.bean

import java.lang.reflect.Type

/**
 * One config method call's selections, keyed by data column number (MethodParams' handlers fill
 * them from the arguments).
 */
class QueryParams(val entityType: Type) {
    /** Columns matched with "=": the primary query. */
    val query: MutableMap<String, String> = LinkedHashMap()

    /** Columns matched with LIKE: the secondary query. */
    val headers: MutableMap<String, String> = LinkedHashMap()

    /** The value a query falls back to; none of the handlers here sets one. */
    var result: Any? = null

    /**
     * Both queries return the live maps, not copies, so puts made after the call still show;
     * LinkedHashMap keeps parameter order.
     */
    fun primaryQuery(): Map<String, String> = query

    fun secondaryQuery(): Map<String, String> = headers
}
