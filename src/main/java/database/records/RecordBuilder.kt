/*
 * Collects one record's field values in six maps, one per value type, filled through the put
 * methods or the index operator. The maps are public fields that callers read directly, and the
 * same key can be stored in more than one map, since each put method writes only its own map.
 */
package database.records

import java.math.BigDecimal

/**
 * Convenience class holding the field values of a record, grouped by type.
 */
class RecordBuilder {

    @JvmField
    val booleans = mutableMapOf<String, Boolean?>()
    @JvmField
    val doubles = mutableMapOf<String, Double?>()
    @JvmField
    val ints = mutableMapOf<String, Int?>()
    @JvmField
    val floats = mutableMapOf<String, Float?>()
    @JvmField
    val longs = mutableMapOf<String, Long?>()
    @JvmField
    val strings = mutableMapOf<String, String?>()

    fun putBoolean(key: String, value: Boolean?) {
        booleans[key] = value
    }

    fun putDouble(key: String, value: Double?) {
        doubles[key] = value
    }

    fun putFloat(key: String, value: Float?) {
        floats[key] = value
    }

    fun putInt(key: String, value: Int?) {
        ints[key] = value
    }

    fun putLong(key: String, value: Long?) {
        longs[key] = value
    }

    fun putString(key: String, value: String?) {
        strings[key] = value
    }

    /** Whole numbers go to [longs], other numbers to [doubles]; null is kept under [longs]. */
    fun putNumber(key: String, value: Number?) {
        // Whole-number types keep their exact value as a Long: Int 5 is stored as 5L in longs. Any
        // other Number, such as 2.5f or a BigDecimal, is stored as a Double in doubles. A null
        // value goes to longs under the key.
        when (value) {
            null, is Long, is Int, is Short, is Byte -> longs[key] = value?.toLong()
            else -> doubles[key] = value.toDouble()
        }
    }

    fun putDecimal(key: String, value: BigDecimal?) {
        doubles[key] = value?.toDouble()
    }

    /**
     * Lets callers write record["id"] = 3L, which is the same as putLong("id", 3L).
     */
    operator fun set(key: String, value: Long?) = putLong(key, value)

}
