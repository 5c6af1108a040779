package json

/**
 * Tree view over a parsed JSON value, read by member name: a missing member gives null, and
 * scalars read as their text.
 */
class JsonNode(private val value: JsonValue) {

    /** Elements of an array, or member values of an object; empty for a scalar. */
    fun elements(): List<JsonNode> = when (value) {
        is JsonArray -> value.values.map { JsonNode(it) }
        is JsonObject -> value.map { JsonNode(it.value) }
        else -> emptyList()
    }

    /** The member's children grouped by member name: an array member gives its elements. */
    val childrenByName: Map<String, List<JsonNode>>
        get() = if (value is JsonObject) {
            value.associate { it.name to if (it.value is JsonArray) JsonNode(it.value).elements() else listOf(JsonNode(it.value)) }
        } else {
            emptyMap()
        }

    /** The elements of the array member with this name, or null when absent or not an array. */
    fun getObjectList(name: String): List<JsonNode>? =
        (value as? JsonObject)?.get(name)?.let { if (it is JsonArray) JsonNode(it).elements() else null }

    /** The member with this name, or null when absent or when this is not an object. */
    fun get(name: String): JsonNode? = (value as? JsonObject)?.get(name)?.let { JsonNode(it) }

    /** The member with this name; throws NoSuchElementException when it is absent. */
    fun firstChild(name: String): JsonNode = get(name) ?: throw NoSuchElementException("No member \"$name\" in $value")

    /** A string's text, a number or literal as written, null for JSON null, JSON text otherwise. */
    fun asString(): String? = when {
        value is JsonString -> value.asString()
        value === JsonLiteral.NULL -> null
        else -> value.toString()
    }

    /** The member's text, or null when absent or JSON null. */
    fun getString(name: String): String? = get(name)?.asString()

    /** The member read as a whole number, or null when absent or JSON null. */
    fun getLong(name: String): Long? = getString(name)?.toLong()

    /** The member read as a number (a whole number when it is one), or null when absent or JSON null. */
    fun getNumber(name: String): Number? = getString(name)?.let { it.toLongOrNull() ?: it.toDouble() }
}
