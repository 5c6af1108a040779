package database.records

import java.io.Serializable
import java.math.BigDecimal

/**
 * ParameterMap wraps the values of a database record and conveniently decodes them.
 *
 * @param values Map to wrap.
 * @param convert Should the given Map's values be converted in place before use.
 */
class ParameterMap(values: Map<String, Any>, convert: Boolean) : Serializable {

    /**
     * The underlying map.
     */
    val values: Map<String, Any> = values

    val map: Map<String, Any> get() = values

    /**
     * Conversion works in place and the return value is dropped, so the passed map must be mutable
     * at runtime; convertValue casts maps to MutableMap.
     */
    init {
        if (convert) {
            convertValue(values)
        }
    }

    fun getBigDecimal(key: String): BigDecimal? {
        val rawValue = this.values[key]
        // Text that does not parse as a number yields null rather than throwing.
        return if (rawValue is CharSequence) {
            rawValue.toString().toDoubleOrNull()?.let { BigDecimal(it) }
        } else {
            rawValue as BigDecimal?
        }
    }

    fun getBoolean(key: String): Boolean = getBooleanOrDefault(key, false)

    /**
     * toInt truncates, so 0.5 reads false and 2 reads true; a missing or unparseable value gives
     * defaultValue.
     */
    fun getBooleanOrDefault(id: String, defaultValue: Boolean): Boolean =
        getBigDecimal(id)?.let { it.toInt() != 0 } ?: defaultValue

    fun getDouble(key: String): Double? = getBigDecimal(key)?.toDouble()

    fun getDoubleOrZero(key: String): Double = getBigDecimal(key)?.toDouble() ?: 0.0

    fun getFloat(key: String): Float? = getBigDecimal(key)?.toFloat()

    fun getLong(key: String): Long? = getBigDecimal(key)?.toLong()

    fun getLongValue(key: String): Long = getBigDecimal(key)?.toLong() ?: 0L

    /**
     * Only the Map type is checked at runtime; key and element types are unchecked. A missing key
     * gives an empty map, and a non-map value throws ClassCastException.
     */
    fun getMap(id: String): Map<String, Any> {
        return this.values[id] as Map<String, Any>? ?: mutableMapOf()
    }

    fun <T> getList(key: String): List<Map<String, T>> {
        return this.values[key] as List<Map<String, T>>? ?: listOf()
    }

    /**
     * Non-text values such as converted BigDecimals are rendered with toString.
     */
    fun getString(key: String): String? = when (val value = this.values[key]) {
        null -> null
        is String -> value
        else -> value.toString()
    }

    fun getStringOrNull(key: String): String? = getString(key)

    fun getRawString(key: String): String? = getString(key)

    /** The list of objects under [key], as [getList] gives it. */
    fun getMapList(key: String): List<Map<String, Any>> = getList(key)

    fun getStringList(key: String): List<String> {
        return this.values[key] as List<String>? ?: listOf()
    }

    fun getStringOrEmpty(key: String): String = getStringOrDefault(key, "")

    fun getNonBlankString(id: String): String? =
        getString(id)?.takeIf { !it.isBlank() } // Use takeIf to ensure the string is not blank

    /**
     * Blank text is treated like a missing key and yields defaultValue.
     */
    fun getStringOrDefault(key: String, defaultValue: String): String =
        getString(key)?.takeIf { it.isNotBlank() } ?: defaultValue

    // Accessors of a server JSON object, named after the JSON type they read.

    fun asLongOrNull(key: String): Long? = getLong(key)

    /** The long under [key], which the JSON object must hold. */
    fun asLong(key: String): Long = getLong(key)!!

    fun asStringOrNull(key: String): String? = getString(key)

    fun asStringOrEmpty(key: String): String = getStringOrEmpty(key)

    fun asStringOrDefault(key: String, defaultValue: String): String = getStringOrDefault(key, defaultValue)

    /** Read like [getBooleanOrDefault]; null when the key is missing or its value is not a number. */
    fun asBooleanOrNull(key: String): Boolean? = getBigDecimal(key)?.let { it.toInt() != 0 }

    fun asBoolean(key: String, defaultValue: Boolean): Boolean = getBooleanOrDefault(key, defaultValue)

    fun asDecimalOrNull(key: String): BigDecimal? = getBigDecimal(key)

    /** The JSON object under [key], empty when the key is missing. */
    fun asObject(key: String): Map<String, Any> = getMap(key)

    /**
     * The whole numbers of the JSON array under [key], each as its decimal text (ids the model
     * keeps as strings); empty when the key is missing.
     */
    fun asLongList(key: String): List<String> =
        (this.values[key] as List<*>? ?: listOf<Any>()).map { (it as Number).toLong().toString() }

    fun containsKey(key: String): Boolean {
        return this.values.containsKey(key)
    }

    /**
     * Numbers are expected as double and, like booleans, are converted to BigDecimal.
     * Lists are converted into new lists, maps are converted in place.
     */
    fun convertValue(value: Any?): Any?
    {
        // A list inside a map entry is replaced by its converted copy through setValue, so nested
        // data ends up converted too.
        return when (value) {
            null, is CharSequence -> { value }
            is Number -> BigDecimal(value as Double)
            is Boolean -> BigDecimal(if (value) 1 else 0)
            is List<*> -> value.map { convertValue(it) }
            is Map<*, *> -> (value as MutableMap<Any, Any?>).also { map -> map.entries.forEach { it.setValue(convertValue(it.value)) } }
            else -> throw IllegalArgumentException("Unknown toConvert type : ${value::class.java.simpleName}")
        }
    }
}
