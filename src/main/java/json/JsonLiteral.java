/*
 * Three shared instances stand for the literals, so callers compare them by identity, and each
 * writes its own word back.
 */
package json;

/** The JSON literals true, false and null. */
public class JsonLiteral extends JsonValue {
    public static final JsonLiteral TRUE = new JsonLiteral("true");
    public static final JsonLiteral FALSE = new JsonLiteral("false");
    public static final JsonLiteral NULL = new JsonLiteral("null");

    private final String text;

    private JsonLiteral(String text) {
        this.text = text;
    }

    @Override
    public boolean asBoolean() {
        // null is not a boolean, so it falls to the base method, which throws
        // UnsupportedOperationException.
        if (this == NULL) return super.asBoolean();
        return this == TRUE;
    }

    @Override
    void write(StringBuilder out) {
        out.append(text);
    }
}
