package database.records

/**
 * Convenience class holding the field values of a record, grouped by type.
 */
class RecordBuilder {

    /**
     * Each type has its own map, so one key can hold values in several maps. Putting null keeps
     * the key present, and a repeated put overwrites.
     */
    val booleans = mutableMapOf<String, Boolean?>()
    val doubles = mutableMapOf<String, Double?>()
    val ints = mutableMapOf<String, Int?>()
    val floats = mutableMapOf<String, Float?>()
    val longs = mutableMapOf<String, Long?>()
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

    operator fun set(key: String, value: Long?) = putLong(key, value)

}
