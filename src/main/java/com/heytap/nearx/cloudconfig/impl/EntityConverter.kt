/*
 * Turns a stored CoreEntity row into a value of type T, and rewrites maps keyed by field names
 * into maps keyed by column numbers. For scalar types, convert reads data1; for other classes,
 * fillInstance uses reflection to fill each @DataColumn field from the matching dataN column
 * through parseValue. convertMap walks the same annotations the other way. Reflection and parse
 * failures are printed and rethrown as IllegalArgumentException.
 */
package com.heytap.nearx.cloudconfig.impl

import com.heytap.nearx.cloudconfig.ConfigClient
import com.heytap.nearx.cloudconfig.annotation.DataColumn
import com.heytap.nearx.cloudconfig.api.Converter
import com.heytap.nearx.cloudconfig.api.Decoder
import com.heytap.nearx.cloudconfig.bean.CoreEntity
import java.lang.reflect.Field
import java.lang.reflect.Type

class EntityConverter<T>(private val type: Type, private val annotations: Array<Annotation>,
                         private val configClient: ConfigClient) :
        Converter<CoreEntity, T>, Decoder {

    companion object {
        /**
         * Each create call returns a new converter bound to the given type, annotations and
         * client.
         */
        private val FACTORY = object : Converter.ConverterFactory() {
            override fun <T> create(type: Type, annotations: Array<Annotation>,
                                    configClient: ConfigClient): Converter<CoreEntity, T> = EntityConverter<T>(type, annotations, configClient)
        }

        @JvmStatic
        fun getFactory(): Converter.ConverterFactory = FACTORY

        /**
         * Only exact class objects match, and Int::class.java and its kin are primitive classes,
         * so a boxed field type such as java.lang.Integer gives null. Text that is not a number
         * throws, and toBoolean is true only for "true" in any case.
         */
        private fun parseValue(value: String, type: Type): Any? = when {
            type == String::class.java -> value
            type == Short::class.java -> value.toShort()
            type == Int::class.java -> value.toInt()
            type == Long::class.java -> value.toLong()
            type == Float::class.java -> value.toFloat()
            type == Double::class.java -> value.toDouble()
            type == Boolean::class.java -> value.toBoolean()
            else -> null
        }
    }

    private fun fillInstance(entity: CoreEntity): T? {
        try {
            // A parameterized type fails this cast, and newInstance needs an accessible
            // no-argument constructor.
            val clazz = type as Class<T>
            val instance = clazz.newInstance() ?: return null
            for (field in clazz.declaredFields) {
                // Fields without @DataColumn are skipped. Numbers 1 to 19 pick dataN and any other
                // number gives null; for example, @DataColumn(3) on an Int field with data3 "42"
                // sets 42.
                val columnNum = field.getAnnotation(DataColumn::class.java)?.value
                        ?: continue
                val value = when (columnNum) {
                    1 -> parseValue(entity.data1, field.type)
                    2 -> parseValue(entity.data2, field.type)
                    3 -> parseValue(entity.data3, field.type)
                    4 -> parseValue(entity.data4, field.type)
                    5 -> parseValue(entity.data5, field.type)
                    6 -> parseValue(entity.data6, field.type)
                    7 -> parseValue(entity.data7, field.type)
                    8 -> parseValue(entity.data8, field.type)
                    9 -> parseValue(entity.data9, field.type)
                    10 -> parseValue(entity.data10, field.type)
                    11 -> parseValue(entity.data11, field.type)
                    12 -> parseValue(entity.data12, field.type)
                    13 -> parseValue(entity.data13, field.type)
                    14 -> parseValue(entity.data14, field.type)
                    15 -> parseValue(entity.data15, field.type)
                    16 -> parseValue(entity.data16, field.type)
                    17 -> parseValue(entity.data17, field.type)
                    18 -> parseValue(entity.data18, field.type)
                    19 -> parseValue(entity.data19, field.type)
                    else -> null
                }
                // Null means an unsupported type or an unmapped column, so the field keeps its
                // constructed default.
                if (value != null) {
                    field.isAccessible = true
                    field[instance] = value
                }
            }
            return instance
        } catch (e: Exception) {
            e.printStackTrace()
            throw IllegalArgumentException(e)
        }
    }

    private fun mapFieldsToColumns(value: Map<String, String>): Map<String, String> {
        try {
            // Object is assignable from any reference class but not from primitive classes, so
            // only non-String classes are remapped and all other types return the map unchanged.
            if (Any::class.java.isAssignableFrom(type as Class<*>) && type != String::class.java) {
                val result = LinkedHashMap<String, String>()
                val fields = type.declaredFields
                val localFields = ArrayList<Field>()
                for (field in fields) {
                    // Keys that name no declared field are dropped.
                    if (value.containsKey(field.name)) {
                        localFields += field
                    }
                }
                localFields.forEach {
                    // For example, {"title": "x"} with title annotated @DataColumn(2) gives {"2":
                    // "x"}. A matched field without the annotation adds nothing, and entries
                    // follow declaredFields order.
                    val columnNum = it.getAnnotation(DataColumn::class.java)?.value ?: return@forEach
                    result[columnNum.toString()] = value[it.name].toString()
                }
                return result
            }

            return value
        } catch (e: Exception) {
            e.printStackTrace()
            throw IllegalArgumentException(e)
        }
    }

    /**
     * Scalar types read only data1; any other type is filled field by field.
     */
    override fun convert(value: CoreEntity): T? = when {
        type == String::class.java -> value.data1 as T
        type == Short::class.java -> value.data1.toShort() as T
        type == Int::class.java -> value.data1.toInt() as T
        type == Long::class.java -> value.data1.toLong() as T
        type == Float::class.java -> value.data1.toFloat() as T
        type == Double::class.java -> value.data1.toDouble() as T
        type == Boolean::class.java -> value.data1.toBoolean() as T
        else -> fillInstance(value)
    }

    override fun convertMap(value: Map<String, String>):
            Map<String, String> = mapFieldsToColumns(value)
}
