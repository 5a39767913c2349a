/*
 * Checks that EntityConverter fills each @DataColumn field of an entity from the CoreEntity dataN
 * string with the same number, parsing it to the field's type, and leaves unannotated fields at
 * their initial value. It also covers a target type with no annotated fields, which takes data1
 * whole, and a column value that cannot be parsed.
 */
package com.heytap.nearx.cloudconfig.impl

import com.heytap.nearx.cloudconfig.ConfigClient
import com.heytap.nearx.cloudconfig.annotation.DataColumn
import com.heytap.nearx.cloudconfig.bean.CoreEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EntityConverterTest {
    /**
     * One annotated field per supported primitive kind plus String; plain has no column and must
     * keep its initializer.
     */
    class Entity {
        @DataColumn(1) var text = ""
        @DataColumn(2) var short: Short = 0
        @DataColumn(3) var int = 0
        @DataColumn(4) var long = 0L
        @DataColumn(5) var float = 0f
        @DataColumn(6) var double = 0.0
        @DataColumn(7) var boolean = false
        var plain = "kept"
    }

    @Test
    fun fillsDataColumnFieldsOfEachType() {
        val client = ConfigClient(RuntimeEnvironment.getApplication(), "p", null, emptyList(), null, null, null)
        val converter = EntityConverter.getFactory().create<Entity>(Entity::class.java, emptyArray(), client)
        // 9000000000 is beyond Int range, so data4 shows the value is parsed as a Long.
        val e = converter.convert(CoreEntity(data1 = "t", data2 = "7", data3 = "42", data4 = "9000000000",
            data5 = "1.5", data6 = "2.25", data7 = "true"))!!
        assertEquals(listOf("t", 7.toShort(), 42, 9000000000L, 1.5f, 2.25, true, "kept"),
            listOf(e.text, e.short, e.int, e.long, e.float, e.double, e.boolean, e.plain))
        // a plain entity type reads data1; a column that does not parse is an IllegalArgumentException
        assertEquals(42, EntityConverter<Int>(Int::class.java, emptyArray(), client).convert(CoreEntity(data1 = "42")))
        // Only data2 is set, and "x" is not a Short; assertThrows also accepts subclasses, such as
        // NumberFormatException.
        assertThrows(IllegalArgumentException::class.java) { converter.convert(CoreEntity(data2 = "x")) }
    }
}
