package com.heytap.nearx.cloudconfig.api

/**
 * Maps a field-name keyed map onto the data columns those fields are stored in.
 */
interface Decoder {
    /**
     * Keys go in as field names and come out as data column names such as data2.
     */
    fun convertMap(value: Map<String, String>): Map<String, String>
}
