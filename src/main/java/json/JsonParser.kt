package json

/** Reads JSON text into a [JsonNode] tree. */
object JsonParser {
    /** Throws IllegalArgumentException on malformed text. */
    @JvmStatic
    fun parse(text: String): JsonNode = JsonNode(Expressions.parse(text))
}
