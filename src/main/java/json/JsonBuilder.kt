package json

import kotlinx.serialization.json.JsonPrimitive

/**
 * Writes a JSON object member by member, as text; array items are JSON texts already (see
 * [encodeString]) and are put as they are.
 */
class JsonBuilder private constructor() {
    private val members = mutableListOf<String>()

    /** [value] as a JSON string, quoted and escaped. */
    fun encodeString(value: String?): String = JsonPrimitive(value).toString()

    fun putString(name: String, value: String?) {
        members += encodeString(name) + ":" + encodeString(value)
    }

    fun putArray(name: String, items: List<String>) {
        members += encodeString(name) + ":" + items.joinToString(",", "[", "]")
    }

    /** An array of [items], each written by [serializer]. */
    fun <T> putObjects(name: String, items: List<T>, serializer: (T) -> String) = putArray(name, items.map(serializer))

    /** The object's text. */
    fun end(): String = members.joinToString(",", "{", "}")

    companion object {
        fun create() = JsonBuilder()
    }
}
